/*
 * Reports named analytics events to Umeng's MobclickAgent.onEvent through reflection, so the code
 * compiles and runs without a compile-time dependency on that library. Each call builds a
 * one-entry map of event attributes and passes the application context, the event id and the map.
 * If the class or method cannot be found, or the call throws, the exception is printed and the
 * event is dropped.
 */
package com.yixia.liveshow.utils;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * liveshow umeng 上报事件工具类
 */
public class LiveShowEventLogger {
    /**
     * Event id strings passed as eventId to the methods below; they must match the ids registered
     * for the analytics account.
     */
    public static String sysMessageClick = "SysMessage_click";
    public static String ivtCodeShareClick = "IvtCode_ShareClick";
    public static String ivtCodeShareSuccess = "IvtCode_ShareSuccess";
    public static String rankClick = "Rank_Click";
    public static String bonusClick = "Bonus_Click";
    public static String myProfileClick = "MyPorfile_Click";
    public static String rulesClick = "Rules_Click";
    public static String withdrawClick = "Withdraw_Click";
    public static String withdrawSuccess = "Withdraw_Success";
    public static String liveWinnerShareClick = "Live_WinnerShareClick";
    public static String liveLoserShareClick = "Live_LoserShareClick";


    /**
     * Sends eventId with the attribute map {"type": value}; a null context or an empty value or
     * eventId makes the call a no-op.
     */
    public static void reportEvent(Context ctx, String eventId, String value) {
        if (ctx == null || TextUtils.isEmpty(value) || TextUtils.isEmpty(eventId)) {
            return;
        }

        try {
            Map<String, String> map = new HashMap<>();
            map.put("type", value);

            // Class.forName throws ClassNotFoundException when the analytics library is absent,
            // which the catch below turns into a printed stack trace.
            Class<?> clazz = Class.forName("com.umeng.analytics.MobclickAgent");
            if (clazz != null) {
                Method method = clazz.getMethod("onEvent", Context.class, String.class, Map.class);
                if (method != null) {
                    // onEvent is static, so invoke gets null as its target; the application
                    // context is passed so no activity is held by the analytics call.
                    method.invoke(null, ctx.getApplicationContext(), eventId, map);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as reportEvent but with a caller-chosen attribute name; only param and eventId are
     * checked for emptiness, and key is used as given.
     */
    public static void reportEventWithParam(Context ctx, String eventId, String key, String param) {
        if (ctx == null || TextUtils.isEmpty(param) || TextUtils.isEmpty(eventId)) {
            return;
        }

        try {
            Map<String, String> map = new HashMap<>();
            map.put(key, param);

            Class<?> clazz = Class.forName("com.umeng.analytics.MobclickAgent");
            if (clazz != null) {
                Method method = clazz.getMethod("onEvent", Context.class, String.class, Map.class);
                if (method != null) {
                    method.invoke(null, ctx.getApplicationContext(), eventId, map);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
