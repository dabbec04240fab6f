/*
 * Stand-in for the closed anti-fraud statistics SDK (com.anti.st.core): it keeps which activity is
 * registered with which key and sends nothing.
 */
package com.anti.st.core;

import android.app.Activity;

import java.util.WeakHashMap;

public class StatisticHelper {

    private static final WeakHashMap<Activity, String> REGISTERED = new WeakHashMap<>();

    public static synchronized void register(Activity activity, String appKey) {
        REGISTERED.put(activity, appKey);
    }

    public static synchronized void unregister(Activity activity) {
        REGISTERED.remove(activity);
    }

    public static synchronized boolean isRegistered(Activity activity) {
        return REGISTERED.containsKey(activity);
    }
}
