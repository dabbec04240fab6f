package com.sensetime.sensear.util;

import android.util.Log;

/**
 * SDK 日志：debug 级别只在 setDebug(true) 后输出
 */
public class Logger {

    private static boolean debug = false;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void debug(String tag, String msg, Object... args) {
        if (debug) {
            Log.d(tag, format(msg, args));
        }
    }

    public static void debug(String msg) {
        debug("SenseAR", msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void print(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    private static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }
}
