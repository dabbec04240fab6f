/*
 * Singleton key-value store backed by one SharedPreferences file, reached through the application
 * that SXBaseApplication publishes. putData writes the string under a prefixed key and also
 * rewrites a JSON map of the keys put so far, all inside a lock on the instance. Reads format the
 * same prefixed key. While no application is published, writes are skipped and reads return null,
 * the default, or false.
 */
package com.yixia.libs.android.cache;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.yixia.libs.android.SXBaseApplication;

import java.util.HashMap;
import java.util.Map;

public class DataCache {

    private final String prefsName = "SXCacheFile";
    private final String memoryKeysKey = "SX_KEY_MEMORY_DATA_CACHE_KEYS";
    private final String dataKeysKey = "SX_KEY_DATA_CACHE_KEYS";
    /**
     * Caller keys are stored under this pattern, so key user becomes SX_KDCO_user; getData,
     * getDataOrDefault and hasData format the same way to find what putData wrote.
     */
    private final String keyFormat = "SX_KDCO_%s";

    private static DataCache instance = null;
    private Map<String, String> memoryStrings = null;
    private Map<String, Object> memoryObjects = null;

    /**
     * Creation and map setup both happen inside the class lock, so concurrent first calls share
     * one instance.
     */
    public static DataCache getInstance() {
        synchronized (DataCache.class) {
            if (instance == null) {
                instance = new DataCache();
                instance.initMaps();
            }
        }
        return instance;
    }

    private void initMaps() {
        memoryStrings = new HashMap<String, String>();
        memoryObjects = new HashMap<String, Object>();
    }

    private void putStringPref(String key, String value) {
        Application app = SXBaseApplication.getApplication();
        if (app != null) {
            SharedPreferences.Editor editor = app.getApplicationContext()
                    .getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).edit();
            editor.putString(key, value);
            // commit writes synchronously and returns only after the file is updated.
            editor.commit();
        }
    }

    private void putObject(String key, Object object) {
        Application app = SXBaseApplication.getApplication();
        String value = new Gson().toJson(object);

        if (app != null && value != null) {
            SharedPreferences.Editor editor = app.getApplicationContext()
                    .getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    private String getStringPref(String key) {
        Application app = SXBaseApplication.getApplication();
        if (app != null) {
            SharedPreferences prefs = app.getApplicationContext().getSharedPreferences(prefsName,
                    Context.MODE_MULTI_PROCESS);
            return prefs.getString(key, null);
        } else {
            return null;
        }
    }

    private boolean containsPref(String key) {
        Application app = SXBaseApplication.getApplication();
        boolean result = false;
        if (app != null) {
            SharedPreferences prefs = app.getApplicationContext().getSharedPreferences(prefsName,
                    Context.MODE_MULTI_PROCESS);
            result = prefs.contains(key);
        }

        return result;
    }

    /**
     * A missing key or an unset application yields null; otherwise Gson parses the stored JSON
     * into cls.
     */
    private <T> T getObject(String key, java.lang.Class<T> cls) {
        Application app = SXBaseApplication.getApplication();
        if (app != null) {
            SharedPreferences prefs = app.getApplicationContext().getSharedPreferences(prefsName,
                    Context.MODE_MULTI_PROCESS);
            String value = prefs.getString(key, null);

            if (value != null) {
                return new Gson().fromJson(value, cls);
            }
        }
        return null;
    }

    public boolean putData(String key, String value) {
        synchronized (this) {
            putStringPref(String.format(keyFormat, key), value);
            // The key index is parsed as a raw HashMap; each key maps to itself, so putting the
            // same key twice leaves one entry.
            Map<String, String> temp = getObject(dataKeysKey, HashMap.class);
            if (temp == null) {
                temp = new HashMap<String, String>();
            }
            if (temp != null) {
                temp.put(key, key);
                putObject(dataKeysKey, temp);
            }
        }
        // True is returned even when no application is set and nothing was stored.
        return true;
    }

    public String getData(String key) {
        return getStringPref(String.format(keyFormat, key));
    }

    public String getDataOrDefault(String key, String defaultValue) {
        String value = getStringPref(String.format(keyFormat, key));
        // A stored value wins; only an absent key or an unset application gives defaultValue.
        return (value != null)?value:defaultValue;
    }

    public boolean hasData(String key) {
        return containsPref(String.format(keyFormat, key));
    }

}
