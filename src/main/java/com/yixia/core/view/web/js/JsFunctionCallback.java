/*
 * Identifies one page function queued by the injected script by its injected object name and queue
 * id, holding the web view only weakly so the view can still be collected.
 */
package com.yixia.core.view.web.js;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

@SuppressWarnings("unused")
public class JsFunctionCallback {

    private boolean enabled = true;
    private String injectedName;
    private int callbackId;
    private WeakReference<WebView> viewRef;

    public JsFunctionCallback(WebView webView, String injectedName, int funcId) {
        viewRef = new WeakReference<WebView>(webView);
        this.injectedName = injectedName;
        this.callbackId = funcId;
    }
}
