/*
 * Sends debug lines to the Android log under one fixed tag, but only after setEnabled(true); by
 * default they are dropped.
 */
package com.valvivio.statistics.util;

import android.util.Log;

public class Logger {

    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void debug(String log) {
        if (enabled) {
            Log.d("yixia_log", log);
        }
    }
}
