/*
 * Hosts a page in a bridged WebView. The intent supplies the start URL and optional share data. JS
 * handlers are registered, subclasses add theirs through initWebBridge, and only then is the URL
 * loaded. shouldOverrideUrlLoading keeps http(s) pages on the start host or an app host in the
 * view and sends other sites and custom schemes to outside activities. Share data gathers in
 * shareInfo and openShare passes it to ShareHFiveActivity with fallbacks. loadFailed switches the
 * no-network view, and the WebView is destroyed and nulled in onDestroy.
 */
package com.yixia.live.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.yixia.core.view.web.WebView;
import com.yixia.core.view.web.callback.JsMethodCallback;
import com.yixia.core.view.web.callback.WebLoadListener;
import com.yixia.liveshow.R;
import com.valvivio.framework.AppUrls;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.base.view.HeaderView;

public abstract class YZBWebActivity extends BaseFragmentActivity implements
        WebLoadListener {
    private String url;
    private String shareUrl;
    protected WebView webView;
    @Nullable
    protected ProgressBar loadProgress;
    private LinearLayout noNetworkView;
    protected HeaderView headerView;
    /**
     * Reused for every payment-page load and cleared first, so no header is left over from an
     * earlier load.
     */
    private Map<String, String> extraHeaders = new HashMap<>();
    /**
     * Set by onReceivedError, then read and reset by onPageFinished, so a failure affects only the
     * load it happened in.
     */
    private boolean loadFailed;
    /**
     * While this holds "1", setsharemsg and setcatchdollsharemsg skip their updates, so the share
     * data stays fixed.
     */
    protected String isShare;
    /**
     * Holds cover, share_url and five per-platform texts. It is filled from the intent first, then
     * from page calls, and read by openShare.
     */
    protected Map<String, String> shareInfo = new HashMap<>();
    protected ImageView closeImage;

    @Override
    protected int getContentView() {
        return R.layout.activity_web_view;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
        headerView = (HeaderView) findViewById(com.yixia.mars.R.id.header_view);
        webView = (WebView) findViewById(R.id.web_view);
        loadProgress = (ProgressBar) findViewById(R.id.webview_load_progress);
        noNetworkView = (LinearLayout) findViewById(tv.garvoza.play.R.id.no_network);
        closeImage = (ImageView) findViewById(R.id.close_img);
    }

    @Override
    protected void initData() {
        url = getIntent().getStringExtra("url");
        shareUrl = getIntent().getStringExtra("share_url");
        isShare = getIntent().getStringExtra("is_share");

        fillShareInfoFromIntent();

        // 注册JavascriptInterface
        registerJsHandlers();

        // All base and subclass handlers are registered before loadUrl, so the page can call any
        // of them as soon as it loads.
        initWebBridge();

        webView.loadUrl(url);
    }

    abstract void initWebBridge();

    @Override
    protected void setListener() {
        headerView.setLeftButton(tv.yixia.share.R.drawable.btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView.setWebLoadListener(this);

        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("www")) {
            url = "https://".concat(url);
        }
        // Pages under this payment host load in the view with a fixed Referer header.
        if (url.startsWith("https://wx.tenpay.com/")) {
            extraHeaders.clear();
            extraHeaders.put("Referer", "http://m.webapp.example");
            view.loadUrl(url, extraHeaders);
            return true;
        } else if (url.startsWith("https://")
                || url.startsWith("http://")) {
            // Every http(s) link shows the close button, whichever way it is opened.
            closeImage.setVisibility(View.VISIBLE);
            if (isOwnHost(url)) {
                view.loadUrl(url);
            } else {
                // another site opens in the browser, away from the page's JS bridge
                openDownloadUrl(url);
            }
            // Returning true stops the WebView's own navigation, because any loading has already
            // been started above.
            return true;
        }

        // 处理其他的schma协议
        try {
            // Any other scheme is parsed as an intent URI. Adding the browsable category and
            // clearing the component and selector means only activities that accept browsable
            // links for this data can be chosen, not a component named in the link.
            Intent intent = Intent.parseUri(url,
                    Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // If no activity resolves, a link containing "zhansha" opens a fixed install page
            // instead; any other link is dropped, and true is still returned.
            if (intent.resolveActivity(getPackageManager()) == null) {
                if (url.contains("zhansha")) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri
                            .parse("http://www.webapp.example/templates/default/www/h5_hybrid/shark_war_install/index_user.html"));
                    startActivity(intent);
                }
            } else {
                startActivity(intent);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            // An unparseable link returns false, which leaves it to the WebView.
            return false;
        }
        return true;
    }

    @Override
    public void onReceivedTitle(String title) {
        if (!TextUtils.isEmpty(title) && headerView != null) {
            // Titles longer than 15 chars are cut to their first 15; for example, a 20-char title
            // shows chars 0 to 14.
            headerView.setTitle(title.length() > 15 ? title.substring(0, 15) : title);
        }
    }


    @Override
    public void onProgressChanged(int newProgress) {
        // Progress is updated only while the bar is shown, which is from onPageStarted until
        // onPageFinished hides it.
        if (loadProgress != null && loadProgress.getVisibility() == View.VISIBLE) {
            loadProgress.setProgress(newProgress);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (loadProgress != null) {
            loadProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        // webView is null after onDestroy, so late callbacks stop here.
        if (webView == null) {
            return;
        }
        if (loadProgress != null) {
            loadProgress.setVisibility(View.GONE);
        }
        // A failed load shows the no-network view, and tapping it reloads. The flag is then reset
        // so the next good load shows the page.
        noNetworkView.setVisibility(loadFailed ? View.VISIBLE : View.GONE);
        webView.setVisibility(loadFailed ? View.GONE : View.VISIBLE);
        loadFailed = false;
        // Tells the page's bridge it is ready after every finished load, failed ones included.
        webView.loadUrl("javascript:YXBrige.ready()");
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description) {
        loadFailed = true;
    }

    /**
     * Each handler is keyed by the name the page calls it by; subclasses add more in
     * initWebBridge.
     */
    protected void registerJsHandlers() {
        webView.register("showClose", new JsMethodCallback() {
            @Override
            public void handle(JSONObject jsonObject) {
                closeImage.setVisibility(View.VISIBLE);
            }
        });

        webView.register("setsharemsg", new JsMethodCallback() {
            @Override
            public void handle(JSONObject jsonObject) {
                // Page share data is taken only while isShare is not "1". state becomes the new
                // isShare, and fillShareInfo replaces all seven entries.
                if (TextUtils.isEmpty(isShare) || !isShare.equals("1")) {
                    isShare = jsonObject.optString("state");
                    fillShareInfo(jsonObject);
                }
            }
        });

        webView.register("share", new JsMethodCallback() {
            @Override
            public void handle(JSONObject jsonObject) {
                Intent intent = new Intent();
                // Opens the share screen with sharetype 1 and the page's values; optInt gives 0
                // and optString gives "" for missing keys.
                intent.setComponent(new ComponentName(context.getPackageName(),
                        ShareHFiveActivity.class.getName()));
                intent.putExtra("sharetype", 1);
                intent.putExtra("type", jsonObject.optInt("type"));
                intent.putExtra("desc", jsonObject.optString("desc"));
                intent.putExtra("img", jsonObject.optString("img"));
                intent.putExtra("url", jsonObject.optString("url"));
                intent.putExtra("title", jsonObject.optString("title"));
                intent.putExtra("to", jsonObject.optInt("to"));
                context.startActivity(intent);
            }
        });

        webView.register("setcatchdollsharemsg", new JsMethodCallback() {
            @Override
            public void handle(JSONObject jsonObject) {
                // The page's one description fills all five platform texts, image becomes cover,
                // and link becomes share_url.
                if ((TextUtils.isEmpty(isShare) || !isShare.equals("1")) && jsonObject != null) {
                    shareInfo.put("cover", jsonObject.optString("image"));
                    shareInfo.put("share_url", jsonObject.optString("link"));
                    shareInfo.put("weibo_other", jsonObject.optString("description"));
                    shareInfo.put("weixin_other", jsonObject.optString("description"));
                    shareInfo.put("weixinCircle_other", jsonObject.optString("description"));
                    shareInfo.put("qq_other", jsonObject.optString("description"));
                    shareInfo.put("qZone_other", jsonObject.optString("description"));
                    // isShare becomes "1" only when the link is non-empty; that adds the share
                    // button and blocks later updates from both share handlers. An empty link
                    // gives "0", so later calls still update.
                    isShare = TextUtils.isEmpty(shareInfo.get("share_url")) ? "0" : "1";

                    if (!TextUtils.isEmpty(isShare)
                            && isShare.equals("1")) {
                        headerView.setRightButton(tv.garvoza.play.R.drawable.share_h5, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openShare();
                            }
                        });
                    }
                }
            }
        });

        webView.register("openPage", new JsMethodCallback() {
            @Override
            public void handle(JSONObject jsonObject) {
                String callback = jsonObject.optString("callback");
                String scheme = jsonObject.optString("schma");
                // Replies by calling the page's named function with 1 if some activity can open
                // the scheme, else 0.
                webView.loadUrl("javascript:" + callback + "("
                        + canOpenScheme(scheme) + ")");
            }
        });

        webView.register("downloadFile", new JsMethodCallback() {
            @Override
            public void handle(JSONObject jsonObject) {
                String downloadUrl = jsonObject.optString("url");
                openDownloadUrl(downloadUrl);
            }
        });

        webView.register("jumpType", new JsMethodCallback() {
            @Override
            public void handle(JSONObject jsonObject) {
                String type = jsonObject.optString("t");
                String dataStr = jsonObject.optString("d");
                // t and d go into the jump URI as given; for example, t=2 and d=abc give
                // type=2&dataStr=abc in the query.
                Uri uri = Uri.parse(String.format("liveshow://jump?type=%s&dataStr=%s", type, dataStr));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    protected void openShare() {
        Intent intent = new Intent(context, ShareHFiveActivity.class);
        intent.putExtra("cover", shareInfo.get("cover"));
        // Empty or missing values fall back: share_url to the start url, and each platform text to
        // the current page title.
        intent.putExtra("share_url", TextUtils.isEmpty(shareInfo.get("share_url")) ? url : shareInfo.get("share_url"));
        intent.putExtra("weibo_other", TextUtils.isEmpty(shareInfo.get("weibo_other")) ? webView.getTitle() : shareInfo.get("weibo_other"));
        intent.putExtra("weixin_other", TextUtils.isEmpty(shareInfo.get("weixin_other")) ? webView.getTitle() : shareInfo.get("weixin_other"));
        intent.putExtra("weixinCircle_other", TextUtils.isEmpty(shareInfo.get("weixinCircle_other")) ? webView.getTitle() : shareInfo.get("weixinCircle_other"));
        intent.putExtra("qq_other", TextUtils.isEmpty(shareInfo.get("qq_other")) ? webView.getTitle() : shareInfo.get("qq_other"));
        intent.putExtra("qZone_other", TextUtils.isEmpty(shareInfo.get("qZone_other")) ? webView.getTitle() : shareInfo.get("qZone_other"));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web history first and leaves the activity only when there is none
        // left.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void fillShareInfoFromIntent() {
        // Missing extras are stored as null, and openShare treats null the same as empty.
        shareInfo.put("cover", getIntent().getStringExtra("cover"));
        shareInfo.put("share_url", shareUrl);
        shareInfo.put("weibo_other", getIntent().getStringExtra("weibo_other"));
        shareInfo.put("weixin_other", getIntent().getStringExtra("weixin_other"));
        shareInfo.put("weixinCircle_other", getIntent().getStringExtra("weixinCircle_other"));
        shareInfo.put("qq_other", getIntent().getStringExtra("qq_other"));
        shareInfo.put("qZone_other", getIntent().getStringExtra("qZone_other"));
    }

    /**
     * Missing JSON keys become empty strings, so each call replaces every entry, including values
     * the intent supplied.
     */
    private void fillShareInfo(@NonNull JSONObject jsonObject) {
        shareInfo.put("cover", jsonObject.optString("cover"));
        shareInfo.put("share_url", jsonObject.optString("share_url"));
        shareInfo.put("weibo_other", jsonObject.optString("weibo"));
        shareInfo.put("weixin_other", jsonObject.optString("weixin"));
        shareInfo.put("weixinCircle_other", jsonObject.optString("weixinCircle"));
        shareInfo.put("qq_other", jsonObject.optString("qq"));
        shareInfo.put("qZone_other", jsonObject.optString("qZone"));
    }

    /**
     * Returns 1 when at least one activity can view the scheme's URI, and 0 when none can.
     */
    private int canOpenScheme(String scheme) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        List<ResolveInfo> appList = getPackageManager()
                .queryIntentActivities(intent, 0);
        return !appList.isEmpty() ? 1 : 0;
    }

    /**
     * The page the app opened and the app's hosts (AppUrls.isAppHost) keep the JS bridge.
     */
    private boolean isOwnHost(String link) {
        String host = AppUrls.hostOf(link);
        // && binds before ||, so the link passes if its host equals the start url's host (a null
        // host never matches) or if AppUrls.isAppHost accepts it.
        return host != null && host.equals(AppUrls.hostOf(url)) || AppUrls.isAppHost(link);
    }

    /**
     * Hands the URI to an outside activity with ACTION_VIEW; used by downloadFile and for links to
     * other hosts.
     */
    private void openDownloadUrl(String downloadUrl) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(downloadUrl));
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WebView follows the activity's resume and pause.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed and nulled before the base teardown; onPageFinished checks for
        // the null.
        webView.destroy();
        webView = null;
        super.onDestroy();
    }
}
