/*
 * Shows a web page inside the app. On data init it reads the target address from the "url" extra,
 * then loads a fixed event-link endpoint with the session's sec data and that address as query
 * parameters. The web view client keeps every link inside the same view. After each page finishes,
 * it sets the activity title from the page title, falling back to the app name.
 */
package com.yixia.liveplay.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.yixia.core.view.webliveshow.WebView;
import com.yixia.liveplay.R;
import com.yixia.liveshow.AppRunState;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

import tv.garvoza.base.network.ApiRequest;

public class H5AnswerAwardActivity extends BaseActivity {
    String url;
    private WebView webView;
    private ImageView backButton;
    /**
     * Endpoint on the configured base entry; loadUrlWithSecData appends the query parameters to
     * it.
     */
    private String baseUrl = AppRunState.baseEntry + "/goldapp/api/event_link";

    @Override
    protected int getContentView() {
        return R.layout.activity_h5_award_link;
    }

    @Override
    protected void onFindView() {
        webView = (WebView) findViewById(R.id.webview);
        backButton = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    protected boolean onInitData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("url")) {
                // If the extra is missing, url stays null and loadUrlWithSecData sends the text
                // "null".
                url = getIntent().getExtras().getString("url");
            }
        }
        loadUrlWithSecData();
        return true;
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected void onSetListener() {
        setupWebViewClient();
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Closes the screen when the back icon is tapped.
        if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadUrlWithSecData() {
        String data = "";
        // String.valueOf turns a null url into "null" before it is encoded.
        String encodedUrl = encodeQueryValue(String.valueOf(url));
        // Picks the separator so the parameters join any query already on baseUrl. With no "?" the
        // result is baseUrl?_secdata=…&url=…; otherwise &_secdata=… is appended.
        if (baseUrl.contains("?")) {
            data = String.format(Locale.CHINA, "&_secdata=%s&url=%s", ApiRequest.getSecData(), encodedUrl);
        } else {
            data = String.format(Locale.CHINA, "?_secdata=%s&url=%s", ApiRequest.getSecData(), encodedUrl);
        }
        webView.loadUrl(baseUrl + data);
        HashMap<String,String> params = new HashMap<>();
        params.put("_secdata",ApiRequest.getSecData());
        params.put("url",url);
    }

    /**
     * Percent-encodes a query value in UTF-8, so "a b&c" becomes "a+b%26c". UTF-8 is always
     * available, so the checked exception is rethrown unchecked.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void setupWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is refreshed here because the page title is known only once loading
                // ends.
                updateTitle(view);
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                // Loading the link here and returning true keeps navigation in this view instead
                // of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void updateTitle(android.webkit.WebView view) {
        setTitle(getPageTitle());
    }

    /**
     * Falls back to the app_name string when there is no web view or its title is empty.
     */
    protected String getPageTitle() {
        String title = getResources().getString(R.string.app_name);
        if (webView != null) {
            String webViewTitle = webView.getTitle();
            if (!TextUtils.isEmpty(webViewTitle)) {
                title = webViewTitle;
            }
        }
        return title;
    }
}
