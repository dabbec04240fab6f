package com.yixia.common.util;

import android.content.Context;

/**
 * Keeps the application context for the ad SDK.
 */
public class AppContextHolder {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
