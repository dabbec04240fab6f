package com.yixia.core.view.web.js;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;

import com.yixia.core.view.web.WebView;

/**
 * Puts the injected object into each page while it loads, and answers the page's prompt() calls,
 * which carry the calls to that object, through JsCallJavaBridge.
 */
public class InjectedChromeClient extends WebChromeClient {

    private JsCallJavaBridge bridge;
    private boolean injected;

    public InjectedChromeClient(String injectedName, Object jsBridge) {
        bridge = new JsCallJavaBridge(injectedName, jsBridge);
    }

    @Override
    public void onProgressChanged(android.webkit.WebView view, int newProgress) {
        // A new load starts below 25%: inject again once the page has grown past that point.
        if (newProgress <= 25) {
            injected = false;
        } else if (!injected && bridge.getJsScript() != null) {
            view.loadUrl(bridge.getJsScript());
            injected = true;
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        result.confirm(bridge.dispatchCall(view, message));
        return true;
    }
}
