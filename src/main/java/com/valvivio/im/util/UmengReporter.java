/*
 * Looks up a reporting class by name at runtime and invokes its static reportToUmengByType with
 * the context, type and event name. Any missing class or method, or a throwing call, is silently
 * ignored.
 */
package com.valvivio.im.util;

import android.content.Context;

import java.lang.reflect.Method;

public class UmengReporter {
    @SuppressWarnings("unchecked")
    public static void reportToUmeng(Context ctx, String type, String eventName) {
        try {
            Class umengClass = Class.forName("tv.yixia.share.umeng.UmengUtil");
            if (umengClass != null) {
                Method method = umengClass.getMethod("reportToUmengByType", Context.class, String.class, String.class);
                if (method != null) {
                    method.invoke(null, ctx, type, eventName);
                }
            }
        } catch (Exception e) {
        }
    }
}
