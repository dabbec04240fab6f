/*
 * Sends statistics events to the main live module's reporting class through reflection, so this
 * module needs no compile-time link to it. The string constants are the event ids and labels
 * passed to reportToUmengByType.
 */
package com.yixia.privatechat.reflect.umeng;

import android.content.Context;

import java.lang.reflect.Method;

/**
 *  umeng统计
 */
public class UmengUtil {

    public static final String YZB_LETTER_CLICK = "yzb_letter_click";

    public static final String pl_set = "pl_set";
    public static final String pl_set_open = "pl_set_open";
    public static final String pl_set_close = "pl_set_close";

    public static final String IMListSend = "IMListSend";
    public static final String LiveIMSent = "LiveIMSent";


    /**
     * Looks up the class by name, finds the static method with signature (Context, String,
     * String), and invokes it with a null receiver. Any failure, such as the class or method being
     * absent or the invocation throwing, is swallowed, so reporting silently does nothing.
     */
    public static void reportToUmengByType(Context context, String eventId, String label){
        try {
            Class clazz = Class.forName("com.yixia.live.utils.third.UmengUtil");//直播主模块的类
            if (clazz == null) {
                return;
            }
            Method method = clazz.getMethod("reportToUmengByType", new Class[]{Context.class, String.class, String.class});
            if (method == null) {
                return;
            }
            method.invoke(null, new Object[]{context, eventId, label});
        } catch (Exception e) {

        }
    }


    /**
     * Groups the labels that describe what kind of content was sent from the message list.
     */
    public static interface IMSendType {

        public static final String IMListSentPicture = "IMListSentPicture";

        public static final String IMListSentVoice = "IMListSentVoice";

        public static final String IMListSentGift = "IMListSentGift";
    }
}
