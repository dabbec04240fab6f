/*
 * Reports analytics events to Umeng's MobclickAgent.onEvent, looking the class and method up by
 * reflection at run time. If the SDK class or method is missing, the lookup exception is caught
 * and printed, and nothing is sent. The public static fields hold event names and one parameter
 * name for callers to pass. They are not final, so any code can reassign them.
 */
package com.yixia.liveplay.util;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class UmengReporter {

    public static String superIvtCodeClickEvent = "SuperIvtCode_Click";
    public static String ivtCodeInputClickEvent = "IvtCode_InputClick";
    public static String ivtCodeShareClickEvent = "IvtCode_ShareClick";
    public static String ivtCodeShareSuccessEvent = "IvtCode_ShareSuccess";

    public static String teamUpEvent = "TeamUp";
    public static String teamUpShareClickEvent = "TeamUp_ShareClick";
    public static String teamUpJoinClickEvent = "TeamUp_JoinClick";
    public static String teamUpJoinSuccessEvent = "TeamUp_JoinSuccess";
    public static String teamUpShareSuccessEvent = "TeamUp_ShareSuccess";

    public static String viaGoldenTeamParam = "viaGoldenTeam";

    public static String commentBarClickEvent = "CommentBar_Click";

    public static String liveShareClickEvent = "Live_ShareClick";
    public static String liveLeaveClickEvent = "Live_LeaveClick";
    public static String liveWinnerShareClickEvent = "Live_WinnerShareClick";
    public static String liveLoserShareClickEvent = "Live_LoserShareClick";
    public static String teamUpReceptorOnEvent = "TeamUp_ReceptorOn";
    public static String teamUpMikeOnEvent = "TeamUp_MikeOn";

    public static String pictureDownloadTimeEvent = "Picture_Download_Time";
    public static String pictureDownloadStateEvent = "Picture_Download_State";
    public static String pictureDownloadEvent = "Picture_Download";

    public static String teamUpCodeCopyEvent = "TeamUp_CodeCopy";        // 组队邀请码复制
    public static String teamUpCodeShareEvent = "TeamUp_CodeShare";    // 组队邀请码分享
    public static String teamUpAutoCodeEvent = "TeamUp_AutoCode";

    /**
     * Returns silently when the context is null or the event or value is empty. The value is sent
     * as a one-entry map under the key "type".
     */
    public static void reportEvent(Context context, String event, String eventValue) {
        try {
            if (context == null) {
                return;
            }
            if (TextUtils.isEmpty(eventValue)) {
                return;
            }
            if (TextUtils.isEmpty(event)) {
                return;
            }
            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("type", eventValue);
            // Class.forName throws ClassNotFoundException rather than returning null, so an absent
            // SDK ends in the catch below.
            Class<?> cls = Class.forName("com.umeng.analytics.MobclickAgent");
            if (cls != null) {
                Method method = cls.getMethod("onEvent", Context.class, String.class, Map.class);
                if (method != null) {
                    // onEvent is static, so the receiver is null. The application context is
                    // passed instead of the caller's context.
                    method.invoke(null, context.getApplicationContext(), event, eventMap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like reportEvent, but the caller picks the map key. Only paramValue and event are
     * checked; paramName is not, and HashMap accepts a null key.
     */
    public static void reportEventWithParam(Context context, String event, String paramName, String paramValue) {
        try {
            if (context == null) {
                return;
            }
            if (TextUtils.isEmpty(paramValue) || TextUtils.isEmpty(event)) {
                return;
            }
            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put(paramName, paramValue);
            Class<?> cls = Class.forName("com.umeng.analytics.MobclickAgent");
            if (cls != null) {
                Method method = cls.getMethod("onEvent", Context.class, String.class, Map.class);
                if (method != null) {
                    method.invoke(null, context.getApplicationContext(), event, eventMap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
