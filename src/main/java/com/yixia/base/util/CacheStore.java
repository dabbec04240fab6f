package com.yixia.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A small persistent string cache (session key, push tokens). {@link #init(Context)} runs in
 * BasicApplication before any use.
 */
public class CacheStore {

    private static final String NAME = "cache_store";

    private static volatile CacheStore instance;

    private final SharedPreferences preferences;

    private CacheStore(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        if (instance == null) {
            synchronized (CacheStore.class) {
                if (instance == null) {
                    instance = new CacheStore(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                }
            }
        }
    }

    public static CacheStore getInstance() {
        return instance;
    }

    public String get(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public String getString(String key, String defValue) {
        return get(key, defValue);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
