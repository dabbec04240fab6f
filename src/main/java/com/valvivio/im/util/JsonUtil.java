/*
 * Wraps one shared Gson instance so JSON errors never reach callers: fromJson returns null and
 * toJson returns an empty string on failure, and the exception goes to SocketLog.
 */
package com.valvivio.im.util;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

public class JsonUtil {

    private static Gson gson = new Gson();
    private static JsonParser jsonParser = new JsonParser();

    public static <T> T fromJson(String json, Class<T> cls){
        T t = null;
        try{
            t = gson.fromJson(json, cls);
        }catch (Exception e){
            SocketLog.logException(e);
        }

        return t;
    }

    public static String toJson(Object obj){
        String res = "";
        try {
            res = gson.toJson(obj);
        }catch (Exception e){
            SocketLog.logException(e);
        }
        return res;
    }
}
