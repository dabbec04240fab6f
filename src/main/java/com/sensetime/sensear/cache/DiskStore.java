package com.sensetime.sensear.cache;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 缓存素材文件的持久记录（materialFileId -> 大小、文件名、最近使用时间），按缓存目录分开保存，重启后用来重建 LRU 索引
 */
public class DiskStore {

    private final SharedPreferences prefs;

    public DiskStore(Context context, String dir) {
        prefs = context.getSharedPreferences("sensear_cache_" + Integer.toHexString(String.valueOf(dir).hashCode()),
                Context.MODE_PRIVATE);
    }

    public synchronized void record(String key, int size, String fileName) {
        JSONObject o = new JSONObject();
        try {
            o.put("size", size);
            o.put("file", fileName);
            o.put("used", System.currentTimeMillis());
        } catch (JSONException e) {
            return;
        }
        prefs.edit().putString(key, o.toString()).apply();
    }

    public synchronized void remove(String key) {
        if (key != null) {
            prefs.edit().remove(key).apply();
        }
    }

    /** Marks the record as just used. */
    public synchronized void touch(String key) {
        CacheRecord r = read(key, prefs.getString(key, null));
        if (r != null) {
            record(key, r.size, r.fileName);
        }
    }

    public synchronized boolean contains(String key) {
        return key != null && prefs.contains(key);
    }

    /** All records, least recently used first. */
    public synchronized CacheRecord[] loadRecords() {
        List<CacheRecord> list = new ArrayList<>();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            CacheRecord r = read(e.getKey(), String.valueOf(e.getValue()));
            if (r != null) {
                list.add(r);
            }
        }
        CacheRecord[] records = list.toArray(new CacheRecord[0]);
        Arrays.sort(records, new Comparator<CacheRecord>() {
            @Override
            public int compare(CacheRecord a, CacheRecord b) {
                return Long.compare(a.lastUsed, b.lastUsed);
            }
        });
        return records;
    }

    private static CacheRecord read(String key, String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(text);
            return new CacheRecord(key, o.getInt("size"), o.getString("file"), o.optLong("used", 0));
        } catch (JSONException e) {
            return null;
        }
    }
}
