/*
 * Hosts one web page inside a screen with a header, a progress bar, a no-network panel and a close
 * button, and decides where each link the page follows should go. initData reads the url,
 * share_url and is_share extras, fills shareParams, registers the page-callable handlers and lets
 * the subclass set up its views before the first load. The WebLoadListener callbacks drive the
 * screen: onPageStarted shows the progress bar, onReceivedError raises loadFailed, and
 * onPageFinished shows either the web view or the no-network panel. Subclasses reach webView,
 * progressBar, headerView, isShare and shareParams directly.
 */
package com.yixia.game.library.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import com.yixia.game.library.R;
import com.valvivio.framework.AppUrls;
import com.yixia.game.library.view.web.WebView;
import com.yixia.game.library.view.web.listener.JsHandler;
import com.yixia.game.library.view.web.listener.WebLoadListener;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.base.view.HeaderView;

public abstract class YZBWebActivity extends BaseFragmentActivity implements WebLoadListener {
    /**
     * Address from the intent's url extra, and also the reference host that isOwnHost compares
     * later links against.
     */
    private String url;
    protected WebView webView;
    @Nullable
    protected ProgressBar progressBar;
    protected HeaderView headerView;
    private LinearLayout noNetworkView;
    private ImageView closeView;
    /**
     * A value of "1" stops the page's setsharemsg handler from replacing the share data; any other
     * value, null included, lets the page overwrite it.
     */
    protected String isShare;
    private String shareUrl;
    /**
     * Set by onReceivedError, then read and cleared by onPageFinished, so one failed load shows
     * the no-network panel once.
     */
    private boolean loadFailed;
    /**
     * One map reused for every payment-host load in shouldOverrideUrl; it is cleared before each
     * put.
     */
    private Map<String, String> refererHeaders = new HashMap<>();
    protected Map<String, String> shareParams = new HashMap<>();

    @Override
    protected int getContentView() {
        return R.layout.gamelibrary_activity_web_view;
    }

    @Override
    protected void findView() {
        headerView = (HeaderView) findViewById(R.id.header_view);
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.webview_load_progress);
        noNetworkView = (LinearLayout) findViewById(R.id.no_network);
        closeView = (ImageView) findViewById(R.id.close_img);
    }

    @Override
    protected void initData() {
        url = getIntent().getStringExtra("url");
        shareUrl = getIntent().getStringExtra("share_url");
        isShare = getIntent().getStringExtra("is_share");
        // initShareParams needs shareUrl from the line above; handlers are registered before
        // loadUrl so the page can call them during its first load.
        initShareParams();
        registerJsHandlers();
        setupViews();
        webView.loadUrl(url);
    }

    /**
     * Package-private, so only subclasses in this package can implement it; it runs after handler
     * registration and before the first load.
     */
    abstract void setupViews();

    @Override
    protected void setListener() {
        // The header's back button goes through onBackPressed, so it steps back in web history
        // before it leaves the screen.
        headerView.setLeftButton(R.drawable.btn_back,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        webView.setWebLoadListener(this);

        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry: the panel goes away only if the next onPageFinished sees no error.
                webView.reload();
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Returns true in every branch except an intent URI that fails to parse; links on the opened
     * page's host or an app host load in this view, and other web links go to an external app.
     */
    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        if (url.startsWith("www")) {
            url = "https://" + url;
        }
        boolean needOverrideUrl = true;
        // That payment host loads in place with a fixed Referer header and skips the host check.
        if (url.startsWith("https://wx.tenpay.com/")) {
            refererHeaders.clear();
            refererHeaders.put("Referer", "http://m.livestream.example");
            view.loadUrl(url, refererHeaders);
        } else if (url.startsWith("https://") || url.startsWith("http://")) {
            // Any http(s) navigation shows the close button, which finishes the screen in one tap.
            closeView.setVisibility(View.VISIBLE);
            if (isOwnHost(url)) {
                view.loadUrl(url);
            } else {
                // another site opens in the browser, away from the page's JS bridge
                openExternalUrl(url);
            }
        } else {
            // Every other scheme is parsed as an intent URI and given to whatever activity
            // resolves it.
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // 网页传入的 intent 不允许指定组件
                intent.setComponent(null);
                intent.setSelector(null);
                if (intent.resolveActivity(getPackageManager()) == null) {//不能跳
                    // 如果是鲨鱼战应用就跳转至下载页面
                    if (url.contains("zhansha")) {
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("http://www.livestream.example/templates/default/www/h5_hybrid/shark_war_install/index_user.html"));
                        startActivity(intent);
                    }
                } else {
                    startActivity(intent);
                }
            } catch (URISyntaxException e) {
                // A malformed URI is the only case that returns false.
                needOverrideUrl = false;
                e.printStackTrace();
            }
        }

        return needOverrideUrl;
    }

    //<editor-fold desc="页面回调方法">
    @Override
    public void onTitleReceived(String title) {
        if (!TextUtils.isEmpty(title) && headerView != null) {
            // Titles are cut to 15 characters, e.g. a 20-character title shows only its first 15.
            headerView.setTitle(title.length() > 15 ? title.substring(0, 15) : title);
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        if (progressBar != null) {
            // Progress is applied only while the bar is shown, between onPageStarted and
            // onPageFinished.
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setProgress(progress);
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (null != progressBar) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (webView != null) {
            if (null != progressBar) {
                progressBar.setVisibility(View.GONE);
            }
            // Resetting the flag lets the next load that has no error bring the web view back.
            noNetworkView.setVisibility(loadFailed ? View.VISIBLE : View.GONE);
            webView.setVisibility(loadFailed ? View.GONE : View.VISIBLE);
            loadFailed = false;
            //和js进行交互
            webView.loadUrl("javascript:YXBrige.ready()");
        }
    }

    protected void onPageLoaded() {

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description) {
        // Only records the failure; onPageFinished is what switches to the panel.
        loadFailed = true;
    }

    /**
     * 注册和网页交互的方法
     */
    protected void registerJsHandlers() {
        webView.registerHandler("showClose", new JsHandler() {
            @Override
            public void handle(JSONObject data) {
                closeView.setVisibility(View.VISIBLE);
            }
        });
        webView.registerHandler("setsharemsg", new JsHandler() {
            @Override
            public void handle(JSONObject data) {
                // The handler only acts when is_share was not "1". The page's state then becomes
                // isShare, so once the page sends state "1", later calls are ignored too.
                if (TextUtils.isEmpty(isShare) || !isShare.equals("1")) {
                    isShare = data.optString("state");
                    updateShareParams(data);
                }
            }
        });
        webView.registerHandler("share", new JsHandler() {
            @Override
            public void handle(JSONObject data) {
                Intent intent = new Intent();
                // The share screen is named by class inside this app's package. sharetype is
                // always 1, and missing fields arrive as 0 or "" through optInt and optString.
                intent.setComponent(new ComponentName(context.getPackageName(), "com.yixia.live.activity.ShareHFiveActivity"));
                intent.putExtra("sharetype", 1);
                intent.putExtra("type", data.optInt("type"));
                intent.putExtra("desc", data.optString("desc"));
                intent.putExtra("img", data.optString("img"));
                intent.putExtra("url", data.optString("url"));
                intent.putExtra("title", data.optString("title"));
                intent.putExtra("to", data.optInt("to"));
                context.startActivity(intent);
            }
        });

        webView.registerHandler("openPage", new JsHandler() {
            @Override
            public void handle(JSONObject data) {
                String callback = data.optString("callback");
                String schema = data.optString("schma");
                //判断是否有APP处理
                String result = "javascript:(function(n,v){var o=window,f=window,p=n.split('.');"
                        + "for(var i=0;i<p.length&&f;i++){o=f;f=f[p[i]];}"
                        + "if(typeof f==='function'){f.call(o,v);}})("
                        + quoteJsString(callback) + "," + canResolveUrl(schema) + ")";
                // The script walks callback from window one dotted segment at a time and calls the
                // last one with 1 or 0 if it is a function. E.g. "a.b" calls window.a.b with
                // window.a as this; a missing segment stops quietly.
                webView.loadUrl(result);
            }
        });
        webView.registerHandler("downloadFile", new JsHandler() {
            @Override
            public void handle(JSONObject data) {
                // The download is left to whatever app views the URL; nothing happens when no app
                // resolves.
                String url = data.optString("url");
                openExternalUrl(url);
            }
        });
        webView.registerHandler("jumpType", new JsHandler() {
            @Override
            public void handle(JSONObject data) {
                // The page values t and d go into the liveshow link as given, and setFlags
                // replaces any flags on the intent with FLAG_ACTIVITY_CLEAR_TOP.
                String url = String.format("liveshow://jump?type=%s&dataStr=%s", data.optString("t"), data.optString("d"));
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }
    //</editor-fold>

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void initShareParams() {
        // Extras that are absent are stored as null values.
        shareParams.put("cover", getIntent().getStringExtra("cover"));
        shareParams.put("share_url", shareUrl);
        shareParams.put("weibo_other", getIntent().getStringExtra("weibo_other"));
        shareParams.put("weixin_other", getIntent().getStringExtra("weixin_other"));
        shareParams.put("weixinCircle_other", getIntent().getStringExtra("weixinCircle_other"));
        shareParams.put("qq_other", getIntent().getStringExtra("qq_other"));
        shareParams.put("qZone_other", getIntent().getStringExtra("qZone_other"));
    }

    private void updateShareParams(@NonNull JSONObject jsonObj) {
        // Page keys map onto the stored names, e.g. weibo becomes weibo_other. Missing keys become
        // "", so each call replaces every entry.
        shareParams.put("cover", jsonObj.optString("cover"));
        shareParams.put("share_url", jsonObj.optString("share_url"));
        shareParams.put("weibo_other", jsonObj.optString("weibo"));
        shareParams.put("weixin_other", jsonObj.optString("weixin"));
        shareParams.put("weixinCircle_other", jsonObj.optString("weixinCircle"));
        shareParams.put("qq_other", jsonObj.optString("qq"));
        shareParams.put("qZone_other", jsonObj.optString("qZone"));
    }

    /**
     * 将文本转为 JavaScript 字符串字面量
     */
    private static String quoteJsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    /**
     * 判断应用是否安装
     *
     * @param schma APP schma
     * @return 1 安装 ，0 未安装
     */
    private int canResolveUrl(String schma) {
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schma));
        // Any activity that matches the view intent counts; one or more matches returns 1.
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, 0);
        int results = 0;
        if (!resolveInfo.isEmpty()) {
            results = 1;
        }
        return results;

    }

    /**
     * The page the app opened and the app's hosts (AppUrls.isAppHost) keep the JS bridge.
     */
    private boolean isOwnHost(String link) {
        String host = AppUrls.hostOf(link);
        // && binds before ||, so a link passes if its host is non-null and equals the opened
        // page's host, or if isAppHost accepts it.
        return host != null && host.equals(AppUrls.hostOf(url)) || AppUrls.isAppHost(link);
    }

    /**
     * 打开外部链接浏览器
     *
     * @param url 链接
     */
    private void openExternalUrl(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Without a matching app the link is dropped, so startActivity cannot throw for lack of a
        // handler.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The view is destroyed and nulled before super, and the null check in onPageFinished then
        // skips late callbacks.
        webView.destroy();
        webView = null;
        super.onDestroy();
    }
}
