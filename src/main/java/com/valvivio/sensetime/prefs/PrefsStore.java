/*
 * Writes string values into one private SharedPreferences file, which subclasses such as
 * FilterStylePrefs reach through the package-level static helper.
 */
package com.valvivio.sensetime.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储器
 */
class PrefsStore {

    private static final String FILENAME = "sensetime_sp";

    static void putString(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        // apply updates the in-memory values at once and writes to disk in the background, without
        // reporting failure.
        prefs.edit().putString(key, value).apply();
    }

}
