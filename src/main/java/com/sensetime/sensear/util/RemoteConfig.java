package com.sensetime.sensear.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sensetime.sensear.constant.ApiKeys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权回复（app_key、客户端列表、日志与流控配置）的缓存：内存一份，SharedPreferences 一份。
 * 保存 24 小时内有效，过期后需重新授权。
 */
public class RemoteConfig {

    private static final String PREFS = "sensear_remote_config";
    private static final String KEY_CONFIG = "config";
    private static final String KEY_SAVED_AT = "saved_at";
    static final long VALID_MS = 24L * 60 * 60 * 1000;

    private static RemoteConfig instance;

    private JSONObject cached;
    private long savedAt;

    public static synchronized RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    /** Reads the stored config into memory; null when none is stored or it does not parse. */
    public synchronized JSONObject load(Context context) {
        if (context == null) {
            return cached;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String text = prefs.getString(KEY_CONFIG, null);
        if (text == null) {
            return null;
        }
        try {
            cached = new JSONObject(text);
            savedAt = prefs.getLong(KEY_SAVED_AT, 0);
        } catch (JSONException e) {
            cached = null;
        }
        return cached;
    }

    public synchronized void save(Context context, JSONObject config) {
        if (config == null) {
            return;
        }
        cached = config;
        savedAt = System.currentTimeMillis();
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString(KEY_CONFIG, config.toString())
                    .putLong(KEY_SAVED_AT, savedAt)
                    .apply();
        }
    }

    /** Stores a renewed authorization: its fields replace those of the cached config. */
    public synchronized void saveAuthorizeInfo(Context context, JSONObject info) {
        JSONObject merged = cached != null ? cached : new JSONObject();
        java.util.Iterator<String> keys = info.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                merged.put(key, info.opt(key));
            } catch (JSONException e) {
                // a null key cannot occur: keys come from a JSONObject
            }
        }
        save(context, merged);
    }

    public synchronized JSONObject getCachedConfig() {
        return cached;
    }

    /** An app key is present and the config is younger than 24 hours. */
    public synchronized boolean isValid() {
        return cached != null && cached.optString(ApiKeys.APP_KEY, "").length() > 0
                && System.currentTimeMillis() - savedAt < VALID_MS;
    }

    public synchronized boolean needsReauthorize() {
        return !isValid();
    }

    public synchronized String getToken() {
        return cached == null ? null : cached.optString(ApiKeys.TOKEN, null);
    }
}
