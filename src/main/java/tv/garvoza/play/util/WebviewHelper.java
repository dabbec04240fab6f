/*
 * Applies WebView settings. A minimal static setup turns JavaScript on and caching off. A fuller
 * instance setup also enables DOM storage, an app cache in the activity's cache directory, file
 * access and mixed content, and extends the user agent. CustomChromeClient passes a named
 * YXLiveObject to InjectedChromeClient's constructor and overrides four callbacks, each only
 * delegating to the superclass.
 */
package tv.garvoza.play.util;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Locale;

import com.yixia.base.AppConstants;
import com.yixia.core.view.web.js.InjectedChromeClient;
import tv.garvoza.play.util.js.YXLiveObject;

/**
 * WebView设置
 */

@Deprecated
public class WebviewHelper {

    public static void configureBasic(@NonNull WebView wv) {
        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each load go to the network, ignoring cached copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

    }

    public void configureFull(@NonNull WebView wv, @NonNull Activity act) {
        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        // App cache limit of 8 MiB (1024 * 1024 * 8 bytes), stored under the activity's cache
        // directory set below.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);

        String appCacheDir = act.getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCacheDir);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); //5.0以上允许加载http和https混合的页面（http脚本等主动内容除外）
        }

        // Appends " ValviVio/<appVersion>" to whatever agent the WebView reports at the time of the
        // call.
        String userAgent = String.format(Locale.CHINA,"%s ValviVio/%s", settings.getUserAgentString(), AppConstants.appVersion);
        settings.setUserAgentString(userAgent);
    }

    /**
     * As a non-static inner class, it can only be created through a WebviewHelper instance.
     */
    public class CustomChromeClient extends InjectedChromeClient {

        public CustomChromeClient(String injectedName, YXLiveObject injectedObj) {
            super(injectedName, injectedObj);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }


}
