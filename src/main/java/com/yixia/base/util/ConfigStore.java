package com.yixia.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings store (filters, location, shop addresses). It lives in its own preferences file,
 * opened on first use through the application object.
 */
public class ConfigStore {

    private static final String NAME = "config_store";

    private static volatile ConfigStore instance;

    private final SharedPreferences preferences;

    private ConfigStore(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        if (instance == null) {
            synchronized (ConfigStore.class) {
                if (instance == null) {
                    instance = new ConfigStore(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                }
            }
        }
    }

    public static ConfigStore getInstance() {
        if (instance == null) {
            // Opened through the running application object on first use.
            try {
                init((Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null));
            } catch (Exception e) {
                throw new IllegalStateException("ConfigStore used before the application started", e);
            }
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /** Ints stored by putInt read back as longs too. */
    public long getLong(String key, long defValue) {
        Object value = preferences.getAll().get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return defValue;
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
