/*
 * Holds what Java needs to refer back to a JavaScript function argument: its WebView, held weakly,
 * the injected name and its callback queue index.
 */
package com.yixia.core.view.webliveshow.js;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class JsFunction {

    private WeakReference<WebView> viewRef;
    private String injectedName;
    private int index;
    private boolean active = true;

    public JsFunction(WebView view, String injectedName, int index) {
        viewRef = new WeakReference<WebView>(view);
        this.injectedName = injectedName;
        this.index = index;
    }
}
