/*
 * Wraps android.util.Log for error, info and debug output, writing only when the static enabled
 * flag is set, the level reaches minLevel and the message is non-empty; overloads without a tag
 * use "logger". With enabled false as shown, minLevel is Log.ASSERT and nothing is written.
 */
package com.yixia.common.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * log工具
 */
public class Logger {

    private static boolean enabled = false;
    /**
     * Computed once at class initialization from enabled: true gives VERBOSE so every level
     * passes, false gives ASSERT, which is above ERROR, INFO and DEBUG.
     */
    private static int minLevel = enabled ? Log.VERBOSE : Log.ASSERT;

    /**
     * 打印error
     */
    public static void logError(String message) {
        logError("logger", message);
    }

    /**
     * 打印error
     */
    public static void logError(String tag, String message) {
        if (isLoggable(Log.ERROR, message)) {
            Log.e(tag, message);
        }
    }

    /**
     * 打印error
     */
    public static void logError(String tag, String message, Throwable t) {
        // The emptiness check uses the message joined with the throwable's message, so an empty
        // message with an exception still logs, e.g. ("", ex) checks ex.getMessage(); only the
        // original message is printed.
        if (isLoggable(Log.ERROR, buildMessage(message, t))) {
            Log.e(tag, message, t);
        }
    }

    /**
     * 打印error
     */
    public static void logError(String message, Throwable t) {
        logError("logger", message, t);
    }

    private static boolean isLoggable(int level, String message) {
        // Each public method goes through this gate, so turning enabled off silences every level
        // at once.
        return enabled && minLevel <= level && !TextUtils.isEmpty(message);
    }

    private static String buildMessage(String msg, Throwable t) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(msg)) {
            // The tab-joined text exists only for the emptiness check in the throwable overload.
            sb.append(msg).append("\t\t");
        }

        if (t != null) {
            sb.append(t.getMessage());
        }

        return sb.toString();
    }

    /**
     * 打印info
     */
    public static void logInfo(String message) {
        logInfo("logger", message);
    }

    /**
     * 打印info
     */
    public static void logInfo(String tag, String message) {
        if (isLoggable(Log.INFO, message)) {
            Log.i(tag, message);
        }
    }

    /**
     * 打印debug
     */
    public static void logDebug(String message) {
        logDebug("logger", message);
    }

    /**
     * 打印debug
     */
    public static void logDebug(String tag, String message) {
        if (isLoggable(Log.DEBUG, message)) {
            Log.d(tag, message);
        }
    }
}
