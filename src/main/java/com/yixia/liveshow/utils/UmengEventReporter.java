/*
 * Reports an analytics event to Umeng's MobclickAgent.onEvent through reflection, with the
 * attribute map {"type": value}. Nothing happens for a null context or an empty value or eventId.
 * A missing class or method, or an exception thrown by the call, is printed and the event is
 * dropped.
 */
package com.yixia.liveshow.utils;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class UmengEventReporter {

    public static void reportEvent(Context ctx, String eventId, String value) {
        if (ctx == null || TextUtils.isEmpty(value) || TextUtils.isEmpty(eventId)) {
            return;
        }

        try {
            Map<String, String> map = new HashMap<>();
            map.put("type", value);

            Class<?> clazz = Class.forName("com.umeng.analytics.MobclickAgent");
            if (clazz != null) {
                Method method = clazz.getMethod("onEvent", Context.class, String.class, Map.class);
                if (method != null) {
                    // onEvent is static, so the target is null; the application context keeps any
                    // activity out of the call.
                    method.invoke(null, ctx.getApplicationContext(), eventId, map);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
