package com.yixia.core.view.webliveshow.js;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;

import com.yixia.core.view.webliveshow.WebView;

/**
 * Puts the injected object into each page while it loads, and answers the page's prompt() calls,
 * which carry the calls to that object, through JsCallJava.
 */
public class InjectedChromeClient extends WebChromeClient {

    private JsCallJava jsCallJava;
    private boolean injected;

    public InjectedChromeClient(String injectedName, WebView.JsMessageBridge bridge) {
        jsCallJava = new JsCallJava(injectedName, bridge);
    }

    @Override
    public void onProgressChanged(android.webkit.WebView view, int newProgress) {
        // A new load starts below 25%: inject again once the page has grown past that point.
        if (newProgress <= 25) {
            injected = false;
        } else if (!injected && jsCallJava.getJsScript() != null) {
            view.loadUrl(jsCallJava.getJsScript());
            injected = true;
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        result.confirm(jsCallJava.call(view, message));
        return true;
    }
}
