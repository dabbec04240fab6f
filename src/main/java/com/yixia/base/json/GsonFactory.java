package com.yixia.base.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The shared Gson, with the lenient number and boolean adapters.
 */
public class GsonFactory {

    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Boolean.class, new BooleanAdapter())
            .registerTypeAdapter(boolean.class, new BooleanAdapter())
            .registerTypeAdapter(long.class, new LongAdapter())
            .registerTypeAdapter(Long.class, new LongAdapter())
            .registerTypeAdapter(int.class, new IntegerAdapter())
            .registerTypeAdapter(Integer.class, new IntegerAdapter())
            .registerTypeAdapter(float.class, new FloatAdapter())
            .registerTypeAdapter(Float.class, new FloatAdapter())
            .registerTypeAdapter(double.class, new DoubleAdapter())
            .registerTypeAdapter(Double.class, new DoubleAdapter())
            .create();

    public static Gson getInstance() {
        return GSON;
    }

    public static Gson getGson() {
        return GSON;
    }
}
