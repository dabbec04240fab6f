/*
 * Chrome client that shows each JS alert's text as a toast and then passes the alert on. It
 * otherwise defers to InjectedChromeClient, which it builds with the interface name and bridge.
 */
package com.yixia.core.view.webliveshow.js;

import android.content.Context;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import com.yixia.base.util.ToastUtil;
import com.yixia.core.view.webliveshow.WebView;

public class YiXiaChromeClient extends InjectedChromeClient {

    private Context context = null;

    public YiXiaChromeClient(String interfaceName, WebView.JsMessageBridge bridge, Context context) {
        super(interfaceName, bridge);
        this.context = context;

    }

    @Override
    public boolean onJsAlert(android.webkit.WebView view, String url, String message, JsResult result) {

        // The toast is only an extra display, and the parent's return value still decides how the
        // alert is handled.
        ToastUtil.show(context,message);
        return super.onJsAlert(view,url,message,result);
    }

    @Override
    public void onProgressChanged(android.webkit.WebView webView, int i) {
        super.onProgressChanged(webView, i);

    }

    @Override
    public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Prompts are left to the parent class; JsCallJava's script sends its calls as prompt
        // messages.
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

}
