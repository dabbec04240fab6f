/*
 * Stand-in for the closed Ali Baichuan SDK's KernelContext (com.ali.auth.third.core.context): the
 * app context the SDK keeps. Only the member the app calls: the context is the running
 * application's.
 */
package com.ali.auth.third.core.context;

import android.content.Context;

public class KernelContext {

    public static Context getApplicationContext() {
        return android.app.ActivityThread.currentApplication();
    }
}
