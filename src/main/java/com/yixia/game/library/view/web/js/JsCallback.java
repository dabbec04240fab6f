/*
 * Addresses a page callback: the WebView held weakly so it is not kept alive, the injected
 * object's name, and the queue index from JsInjector's script.
 */
package com.yixia.game.library.view.web.js;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class JsCallback {

    private WeakReference<WebView> viewRef;
    private boolean enabled;
    private int callbackId;
    private String injectedName;

    public JsCallback(WebView webView, String injectedName, int callbackId) {
        this.enabled = true;
        this.viewRef = new WeakReference(webView);
        this.injectedName = injectedName;
        this.callbackId = callbackId;
    }
}
