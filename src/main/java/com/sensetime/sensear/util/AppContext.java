package com.sensetime.sensear.util;

import android.content.Context;

/**
 * SDK 持有的 Application Context
 */
public class AppContext {

    private static Context context;

    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context get() {
        return context;
    }
}
