/*
 * Sends debug messages to the Android log under one fixed tag, but only while the static flag is
 * true.
 */
package com.valvivio.sensetime.util;

import android.util.Log;

public class SenseLog {

    private static boolean enabled = false;

    public static void log(String msg) {
        if (enabled) {
            Log.d("yzb_sensetime", msg);
        }
    }

}
