package com.yixia.base.log;

import android.util.Log;

import com.yixia.base.report.SuccessTipsListener;

/**
 * Logcat output plus the app's statistics events. Events go to the reporter set by
 * {@link #setReporter}; before that they are dropped.
 */
public class LogHelper {

    private static volatile SuccessTipsListener reporter;

    public static void setReporter(SuccessTipsListener listener) {
        reporter = listener;
    }

    /** Same as {@link #setReporter}: called with the reporter the statistics init returns. */
    public static void onInitResult(SuccessTipsListener listener) {
        setReporter(listener);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logVerbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** A page event, kept in the local log and uploaded in a batch. */
    public static void recordEvent(String pageName, String eventId, String extend) {
        SuccessTipsListener r = reporter;
        if (r != null) {
            r.logEvent(pageName, eventId, extend);
        }
    }

    /** An event without page info, kept in the local log and uploaded in a batch. */
    public static void report(String apiName, String eventId, String extend) {
        SuccessTipsListener r = reporter;
        if (r != null) {
            r.logEventWithoutPage(apiName, eventId, extend);
        }
    }

    /** An event without page info, posted at once. */
    public static void reportNow(String apiName, String eventId, String extend) {
        SuccessTipsListener r = reporter;
        if (r != null) {
            r.reportEventWithoutPage(apiName, eventId, extend);
        }
    }

    /** A behaviour event with the current page, posted at once. */
    public static void reportEvent(String apiName, String eventId, String extend) {
        SuccessTipsListener r = reporter;
        if (r != null) {
            r.reportEvent(apiName, eventId, extend);
        }
    }
}
