/*
 * Keeps one JSON string of hardware-related values in private shared preferences and hands it back
 * raw. A single shared instance is used, and each getInstance call replaces its context with the
 * application context of the one passed in. Both reads and writes need that context to be
 * non-null. saveLocation reads the stored JSON, merges lat and lon into it and writes it back, so
 * the other stored keys are kept.
 */
package tv.garvoza.play.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 硬件信息数据存储
 */

public class HardwareDataStore {

    private static HardwareDataStore instance;
    private Map<String, Object> data;
    private Context context;

    public static HardwareDataStore getInstance(Context context) {
        if (instance == null) {
            instance = new HardwareDataStore();
        }
        if (context != null) {
            // The application context is kept rather than the caller's context, since the static
            // instance outlives it.
            context = context.getApplicationContext();
        }
        instance.context = context;
        return instance;
    }

    /**
     * 获取存储的硬件信息数据（含纬度，经度）
     */
    public String getHardwareData() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("yzb_hardware", Context.MODE_PRIVATE);
        // Returns an empty string when nothing has been saved yet.
        return sharedPreferences.getString("data", "");
    }

    /**
     * 存储纬度，经度数据
     */
    public void saveLocation(String lat, String lon) {
        Type type = new TypeToken<Map<String, Object>>() {
        }.getType();

        data = new Gson().fromJson(getHardwareData(), type);
        if (data == null) {
            data = new HashMap<String, Object>();
        }
        data.put("lat", lat);
        data.put("lon", lon);

        SharedPreferences sharedPreferences = context.getSharedPreferences("yzb_hardware", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("data", new Gson().toJson(data));
        editor.apply();

    }
}
