/*
 * Holds one shared Gson instance that turns a string-to-string map into a JSON object string, as
 * AppUsageTracker does for its interval parameter.
 */
package com.valvivio.framework.report;

import android.support.annotation.NonNull;

import com.google.gson.Gson;

import java.util.Map;

public class JsonEncoder {
    private static volatile JsonEncoder instance = null;

    @NonNull
    private Gson gson;

    private JsonEncoder() {
        gson = new Gson();
    }

    @NonNull
    public static JsonEncoder getInstance() {
        if (instance == null) {
            synchronized (JsonEncoder.class) {
                instance = new JsonEncoder();
            }
        }
        return instance;
    }

    /**
     * Keys and values are written as JSON strings, so a map with interval "2" becomes
     * {"interval":"2"}, and an empty map gives "{}".
     */
    public String toJson(@NonNull Map<String, String> params) {
        return gson.toJson(params);
    }
}
