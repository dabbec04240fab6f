/*
 * Shows a full-screen WebView that loads the fixed page in ruleUrl, with a close button that ends
 * the activity. initTopNav sets the layout, finds both views and then configures the WebView, so
 * the view lookups must come before initWebView.
 */
package com.yixia.liveshow.controllers.activtiy;

import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.liveshow.mainlib.R;

public class RuleWebActivity extends SXBaseActivity {

    private WebView webView;
    private ImageButton closeButton;

    private String ruleUrl = "http://resource.app.example/activity/special/166/rule.png";


    @Override
    protected void initTopNav() {
        super.initTopNav();
        setContentView(R.layout.activity_rule_web);
        webView = (WebView) findViewById(R.id.webview);
        closeButton = (ImageButton) findViewById(R.id.rule_close);
        initWebView();
    }

    private void initWebView() {

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setSupportZoom(false);
        webSetting.setDisplayZoomControls(false);
        // Caching is off, so each opening fetches the page again rather than showing a stored
        // copy.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Wide viewport plus overview mode scale the page to fit the screen width.
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true); //手机等宽适应


        // The media-gesture setting is only called on API 17 and above.
        if (Build.VERSION.SDK_INT >= 17  ) {
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(ruleUrl);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setupStatusBar() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {

    }


}
