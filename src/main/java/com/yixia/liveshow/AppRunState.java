package com.yixia.liveshow;

import android.text.TextUtils;

import com.valvivio.framework.AppUrls;
import com.yixia.libs.android.cache.DataCache;

/**
 * Process-wide run state of the app shell: the server entries the shell and quiz requests put in
 * front of their paths (base: the API host, pay: the pay host, java: the quiz's native API), the
 * push-awake flag and whether the main screen is running.
 */
public class AppRunState {

    /** Posted (as a String event) when an awake flow has ended; HomeActivity finishes on it. */
    public static final String awakeAction = "APP_AWAKE_ACTION";

    /** The API host entry, "scheme + host" of the app's API server (no trailing slash). */
    public static String baseEntry = AppUrls.scheme + AppUrls.apiHost;

    /** The pay host entry. */
    public static String payEntry = AppUrls.scheme + AppUrls.payHost;

    /** The quiz's native API entry (served by the API host). */
    public static String javaEntry = AppUrls.scheme + AppUrls.apiHost;

    /** The last push link (scheme://host?query) that AppPushActivity was opened with. */
    public static String serverEntry;

    /** Set while a push or awake link opened the quiz with no main screen behind it. */
    public static boolean pushAwake = false;

    /** True while the main screen (IndexActivity) runs; it keeps "IS_APP_RUNNING" in DataCache. */
    public static boolean isAppRunning() {
        return !TextUtils.isEmpty(DataCache.getInstance().getData("IS_APP_RUNNING"));
    }
}
