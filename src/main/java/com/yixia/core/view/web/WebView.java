/*
 * A WebView subclass that sets its settings once, installs its own page and chrome clients, and
 * exposes a JS bridge whose messages reach handlers registered by name. Callers follow loading
 * through setWebLoadListener, which feeds both clients, while the standard client setters are
 * blocked outside release builds. destroy detaches the listener and handlers before the platform
 * teardown.
 */
package com.yixia.core.view.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.yixia.base.AppConstants;
import com.yixia.game.library.view.web.listener.JsHandler;
import com.yixia.core.view.web.callback.WebLoadListener;
import com.yixia.core.view.web.js.ChromeClient;

import java.util.Locale;

import org.json.JSONObject;

@SuppressLint({"SetJavaScriptEnabled"})
public class WebView extends android.webkit.WebView {

    private JsHandlerRegistry handlerRegistry;
    private ChromeClient chromeClient;
    private WebPageClient pageClient;

    public WebView(Context context) {
        super(context);
        initSettings(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings(context);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initSettings(context);
    }

    // Shared by every constructor, so all four end with the same settings, clients and an empty
    // handler registry.
    private void initSettings(Context context) {
        handlerRegistry = new JsHandlerRegistry();
        //WebView背景透明
        setBackgroundColor(0);
        WebSettings settings = getSettings();
        //启用javascript
        settings.setJavaScriptEnabled(true);
        //设置是否启动内置缩放
        settings.setBuiltInZoomControls(false);
        //设置是否支持缩放
        settings.setSupportZoom(false);
        //设置是否显示缩放控件
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //啓用或禁止web内容使用本地存储
        settings.setDomStorageEnabled(true);
        //设置缓存大小
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        //设置缓存路径
        settings.setAppCachePath(context.getCacheDir().getAbsolutePath());
        //设置webview可以访问文件数据
        settings.setAllowFileAccess(true);
        //设置应用程序缓存
        settings.setAppCacheEnabled(true);
        // The setters below first exist at API 16 and 17, hence the checks; pages from file URLs
        // may not read other files or cross-origin content.
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        //设置webview的布局形式
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //设置媒体播放是否需要用户手势
        if (Build.VERSION.SDK_INT >= 17) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        String oldUserAgent = settings.getUserAgentString();
        // Produces "<platform agent> com.example.app ZHW/<appVersion> ", trailing space included.
        String newUserAgent = String.format(Locale.CHINA, "%s %s ZHW/%s ", oldUserAgent, "com.example.app", AppConstants.appVersion);
        settings.setUserAgentString(newUserAgent);
        // Calling the super setters skips the overrides below that reject outside clients; the
        // fields let setWebLoadListener and destroy reach both clients.
        super.setWebViewClient(pageClient = new WebPageClient());
        super.setWebChromeClient(chromeClient = new ChromeClient("YXLiveObject", new JsBridge(), getContext()));
    }

    /**
     * 注册handler
     */
    public void register(String name, JsHandler handler) {
        handlerRegistry.register(name, handler);
    }

    @Override
    public void destroy() {
        // Listeners and handlers are dropped first so callbacks arriving during teardown reach
        // nothing.
        chromeClient.setWebLoadListener(null);
        pageClient.setLoadListener(null);
        handlerRegistry.clear();
        super.destroy();
    }

    /**
     * 屏蔽setWebViewClient：用setWebLoadListener代替
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        // Outside release builds, evaluating 5 / 0 throws ArithmeticException, so direct use fails
        // at once. In release builds the client replaces pageClient, which then stops forwarding
        // to the listener.
        if (!"release".equals(AppConstants.buildType)) {
            System.out.println("请使用 setWebLoadListener" + 5 / 0);
        } else {
            super.setWebViewClient(client);
        }
    }

    /**
     * 屏蔽setWebChromeClient：用setWebLoadListener代替
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Same rule as setWebViewClient; a replacement cuts the listener off from chromeClient.
        if (!"release".equals(AppConstants.buildType)) {
            System.out.println("请使用 setWebLoadListener" + 5 / 0);
        } else {
            super.setWebChromeClient(client);
        }
    }

    /**
     * 代替setWebViewClient和setWebChromeClient
     */
    public void setWebLoadListener(WebLoadListener listener) {
        // Both clients share the one listener, and passing null detaches it from both, as destroy
        // does.
        chromeClient.setWebLoadListener(listener);
        pageClient.setLoadListener(listener);
    }

    //注入到页面的js交互对象，消息分发给已注册的handler
    public class JsBridge {
        @JavascriptInterface
        public final void postMessage(android.webkit.WebView view, JSONObject jsonObject) {
            try {
                // Lookup or handler failures are printed and swallowed, so the page gets no error
                // back.
                handlerRegistry.dispatch(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
