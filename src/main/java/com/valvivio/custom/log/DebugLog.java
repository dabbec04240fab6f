/*
 * Keeps a verbose debug log. While the switch is on, each message goes to logcat at error level
 * and into an in-memory list that getLogs hands out directly. The switch is read from preferences
 * once, on the first log call. So a setVerbose call made before that first log is overwritten by
 * the stored value, while a later call changes it for good.
 */
package com.valvivio.custom.log;

import android.util.Log;

import com.yixia.base.util.PreferenceHelper;

import java.util.concurrent.CopyOnWriteArrayList;

public class DebugLog {

    private static boolean verbose = false;
    private static boolean initialized = false;

    private static CopyOnWriteArrayList<String> logs = new CopyOnWriteArrayList<>();

    public static void log(String msg) {
        // read the switch from preferences once
        if (!initialized) {
            initialized = true;
            setVerbose(PreferenceHelper.getInstance().getBoolean("verbose_log_switch", false));
        }


        if (verbose) {
            Log.e("verbose_log", msg);
            // Caps the list: at 201 entries the oldest is removed before the add, so it never
            // holds more than 201. At 200, nothing is removed and the add makes 201.
            if (logs.size() > 200) {
                logs.remove(0);
            }

            logs.add(msg);
        }
    }

    public static void setVerbose(boolean verbose) {
        DebugLog.verbose = verbose;
    }

    public static CopyOnWriteArrayList<String> getLogs() {
        return logs;
    }
}
