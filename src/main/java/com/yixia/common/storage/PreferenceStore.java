package com.yixia.common.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad SDK's preferences. {@link #init(Context)} opens the file; until then
 * {@link #isInitialized()} is false.
 */
public class PreferenceStore {

    private static final String NAME = "yx_sdk_prefs";

    private static final PreferenceStore INSTANCE = new PreferenceStore();

    private SharedPreferences preferences;

    public static PreferenceStore getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (preferences == null) {
            preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
        }
    }

    public boolean isInitialized() {
        return preferences != null;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void save(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void save(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void put(String key, String value) {
        save(key, value);
    }

    public void put(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
