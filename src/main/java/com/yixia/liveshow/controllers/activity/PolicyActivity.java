/*
 * Shows the privacy policy page in a WebView. The page loads in initTopNav, with JavaScript on,
 * zoom off and the cache bypassed so the current version is fetched each time. Links tapped inside
 * the page load in the same WebView rather than leaving the app.
 */
package com.yixia.liveshow.controllers.activity;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.userlib.R;

public class PolicyActivity extends SXBaseActivity {

    private WebView webView;
    private String policyUrl = "https://www.app.example/about/new_privacy_policy.html";

    @Override
    protected void initData() {
    }

    @Override
    protected void initTopNav() {
        super.initTopNav();
        // The layout is set after the base top-bar setup, and before the WebView lookup that needs
        // it.
        setContentView(R.layout.activity_policy);
        webView = (WebView) findViewById(R.id.webview);
        loadPolicyPage();
    }

    private void loadPolicyPage() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);// 不支持缩放
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // This call is guarded by an API level of 17 or above.
        if (Build.VERSION.SDK_INT >= 17) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);//用于音频和视频播放自动播放
        }

        //处理网页内的链接跳转，在当前WebView内打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL keeps navigation inside this WebView.
                webView.loadUrl(url);
                return true;//返回true，由当前WebView自行加载
            }
        });
        webView.loadUrl(policyUrl);
    }

    @Override
    protected void setupStatusBar() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {

    }
}
