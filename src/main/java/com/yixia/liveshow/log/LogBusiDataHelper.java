/*
 * Serializes string maps to JSON for business log payloads through one shared Gson held by a
 * lazily created singleton. Callers obtain the instance with getInstance and pass each event's
 * fields to toJson.
 */
package com.yixia.liveshow.log;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.yixia.libs.android.utils.DebugLog;

import java.util.Map;

public class LogBusiDataHelper {
    /**
     * The field is volatile so the double-checked locking in getInstance never publishes a
     * half-built helper to another thread.
     */
    private static volatile LogBusiDataHelper instance;

    @NonNull
    private Gson gson;

    private LogBusiDataHelper(){
        gson = new Gson();
    }

    @NonNull
    public static LogBusiDataHelper getInstance() {
        if (instance == null) {
            synchronized (LogBusiDataHelper.class) {
                if (instance == null) {
                    instance = new LogBusiDataHelper();
                }
            }
        }
        return instance;
    }

    public String toJson(@NonNull Map<String,String> map){
        // The map is serialized twice, once for the debug log and once for the return value; both
        // calls produce the same text.
        DebugLog.log("LogBusiDataHelper json = " + gson.toJson(map));
        return gson.toJson(map);
    }
}
