/*
 * Reports an analytics event by finding the Umeng MobclickAgent.onEvent method through reflection,
 * so this code has no compile-time dependency on that library. A null context or an empty key or
 * type skips the report. The type is sent in a one-entry attribute map under "type". Any
 * reflection failure, including the class being absent, is caught and printed.
 */
package com.yixia.alicertification.util;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class EventTracker {

    public static void reportEvent(Context context, String key, String type) {
        if (context == null || TextUtils.isEmpty(type) || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            Map<String, String> map = new HashMap<>();
            map.put("type", type);
            Class<?> mobileStatUtil = Class.forName("com.umeng.analytics.MobclickAgent");
            if (mobileStatUtil != null) {
                Method method = mobileStatUtil.getMethod("onEvent", Context.class, String.class, Map.class);
                if (method != null) {
                    // onEvent is static, so the target is null, and the application context is
                    // passed rather than the caller's context.
                    method.invoke(null, context.getApplicationContext(), key, map);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
