/*
 * Extends the injecting chrome client so a page's JavaScript alerts also appear as a toast, and
 * relays load progress and page title to an optional WebLoadListener. Script injection and prompt
 * handling stay with the superclass, which receives the injected name and bridge object from the
 * constructor.
 */
package com.yixia.core.view.web.js;

import android.content.Context;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import com.yixia.base.util.ToastUtil;
import com.yixia.core.view.web.WebView;
import com.yixia.core.view.web.callback.WebLoadListener;

public class ChromeClient extends InjectedChromeClient {

    private Context context;

    public ChromeClient(String injectedName, Object bridge, Context context) {
        super(injectedName, bridge);
        this.context = context;
    }

    @Override
    public boolean onJsAlert(android.webkit.WebView view, String url, String message, JsResult result) {
        // The toast comes first; the superclass still decides how the alert is answered through
        // its return value.
        ToastUtil.show(context, message);
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    /**
     * Optional; while it is null, progress and title events reach only the superclass.
     */
    private WebLoadListener webClientLoadListener;

    @Override
    public void onProgressChanged(android.webkit.WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (webClientLoadListener != null) {
            webClientLoadListener.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(android.webkit.WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (webClientLoadListener != null) {
            webClientLoadListener.onReceivedTitle(title);
        }
    }

    /**
     * 设置监听
     */
    public void setWebLoadListener(WebLoadListener webClientLoadListener) {
        this.webClientLoadListener = webClientLoadListener;
    }
}
