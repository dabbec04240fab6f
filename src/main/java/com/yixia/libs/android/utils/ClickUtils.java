package com.yixia.libs.android.utils;

import android.os.SystemClock;

/**
 * Guards against double taps: a click within 500 ms of the last allowed one is refused.
 */
public class ClickUtils {

    private static final long INTERVAL = 500L;

    private static long lastClickTime;

    public static synchronized boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
