/*
 * Stand-in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent (closed SDK, served by
 * no registry): only the members the app calls. Nothing is reported anywhere; the last events
 * are kept in memory so that a test can see what the app would have reported.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    private static final int MAX_EVENTS = 100;
    private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private static boolean catchUncaughtExceptions = true;

    public static void onEvent(Context context, String eventId) {
        record(eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record(eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        record(eventId);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
        catchUncaughtExceptions = enabled;
    }

    public static boolean isCatchUncaughtExceptions() {
        return catchUncaughtExceptions;
    }

    /** Event ids recorded so far, oldest first (at most 100). */
    public static List<String> getRecordedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private static void record(String eventId) {
        synchronized (events) {
            if (events.size() >= MAX_EVENTS) {
                events.remove(0);
            }
            events.add(eventId);
        }
    }
}
