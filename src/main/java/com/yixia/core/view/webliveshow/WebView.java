/*
 * Web view preset for the live-show page: JavaScript on, zoom off, no caching, media allowed to
 * play without a user gesture on newer platforms, and the app version added to the user agent.
 * Every constructor runs the same setup, which creates the CallbackDispatcher and hands a
 * JsMessageBridge under the name YXLiveObject to a YiXiaChromeClient; postMessage calls go to that
 * dispatcher.
 */
package com.yixia.core.view.webliveshow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.yixia.base.AppConstants;
import com.yixia.core.view.webliveshow.js.YiXiaChromeClient;

import java.util.Locale;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class WebView extends android.webkit.WebView {

    private CallbackDispatcher bridge;

    public WebView(Context context) {
        super(context);
        initSettings(context);
    }

    public WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initSettings(context);
    }

    public WebView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initSettings(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        initSettings(context);
    }

    private void initSettings(Context context) {
        // Created before the chrome client so postMessage has a dispatcher to call.
        bridge = new CallbackDispatcher();
        WebSettings webSettings = this.getSettings();

        // Set WebView features
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        // Every load goes to the network rather than the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        String ua = webSettings.getUserAgentString();
        // Keeps the platform user agent and appends a token carrying AppConstants.appVersion after
        // a space.
        webSettings.setUserAgentString(String.format(Locale.CHINA, "%s ValviVio/%s", ua, AppConstants.appVersion));

        this.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                // Links load in this same view; returning true tells the platform the load was
                // handled here.
                WebView.this.loadUrl(url);
                return true;
            }
        });

        this.setWebChromeClient(new YiXiaChromeClient("YXLiveObject", new JsMessageBridge(), this.getContext()));

    }

    public class JsMessageBridge {
        @JavascriptInterface
        public final void postMessage(android.webkit.WebView webView, final JSONObject params) {
            try {
                // Dispatch errors, including those thrown by a handler, are printed and not passed
                // back to the page.
                bridge.dispatch(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
