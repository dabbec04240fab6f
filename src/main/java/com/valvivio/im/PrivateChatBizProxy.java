/*
 * Reaches the private chat module's static business methods and one static field by class name at
 * runtime, so this code runs whether or not that module is present. Every method resolves the
 * class and member on each call and invokes it with a null receiver. Failures are swallowed: void
 * methods do nothing, counts come back 0 and getBlackSet returns null. Most methods catch only the
 * reflective exception types, while the two setSendMsgState wrappers catch any Exception and print
 * it.
 */
package com.valvivio.im;

import android.content.Context;
import android.support.annotation.Nullable;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

import tv.garvoza.base.bean.NetTransationBean;

/**
 * 通过反射调用私信模块的业务类，模块不存在时静默忽略
 */
public class PrivateChatBizProxy {

    public static void initDao(Context context) {
        try {
            Class<?> clazz = Class.forName("com.yixia.privatechat.biz.DaoBiz");
            Method method = clazz.getMethod("init", Context.class);
            // The call passes null as receiver, so init is invoked as a static method; an
            // exception thrown inside it is wrapped in InvocationTargetException and dropped.
            method.invoke(null, context);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
    }

    public static void insertMsg(NetTransationBean bean) {
        try {
            Class<?> clazz = Class.forName("com.yixia.privatechat.biz.DaoBiz");
            Method method = clazz.getMethod("insertMsg", NetTransationBean.class);
            method.invoke(null, bean);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
    }

    public static void updateMsgSendState(int msgID, int state) {
        try {
            Class<?> clazz = Class.forName("com.yixia.privatechat.biz.MessageBiz");
            // Parameter types must match the target exactly as primitive int; invoke boxes and
            // unboxes the arguments.
            Method method = clazz.getMethod("updateMsgSendState", int.class, int.class);
            method.invoke(null, msgID, state);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
    }

    public static int getNoAttentionUnReadMsgCount() {
        int count = 0;
        try {
            Class<?> clazz = Class.forName("com.yixia.privatechat.biz.MessageBiz");
            Method method = clazz.getMethod("getNoAttentionUnReadMsgCount");
            // The Object result is cast and unboxed to int; a ClassCastException or
            // NullPointerException from that is not among the caught types and reaches the caller.
            count = (int) method.invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
        return count;
    }

    public static int getAttentionUnReadMsgCount() {
        int count = 0;
        try {
            Class<?> clazz = Class.forName("com.yixia.privatechat.biz.MessageBiz");
            Method method = clazz.getMethod("getAttentionUnReadMsgCount");
            count = (int) method.invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
        return count;
    }

    public static void updateMsgSendState(long userId, int msgID, int state) {
        try {
            Class<?> clazz = Class.forName("com.yixia.privatechat.biz.MessageBiz");
            // The long, int, int signature picks the overload that also takes the user id,
            // separate from the two-int one above.
            Method method = clazz.getMethod("updateMsgSendState", long.class, int.class, int.class);
            method.invoke(null, userId, msgID, state);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
    }


    public static void updateAttentionAndTmprelation(long userId, int follow) {
        try {
            Class<?> clazz = Class.forName("com.yixia.privatechat.biz.MemberRelationBiz");
            Method method = clazz.getMethod("updateAttentionAndTmprelation", long.class, int.class);
            method.invoke(null, userId, follow);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
    }

    /**
     * Returns null when the module or the public field blackSet is missing, so callers must check
     * for null.
     */
    public static Set<Long> getBlackSet() {
        Set<Long> set = null;
        try {
            Class<?> clazz = Class.forName("com.yixia.privatechat.biz.MemberRelationBiz");
            Field fi = clazz.getField("blackSet");
            // Unchecked cast: the element type of the set is not verified at runtime.
            set = (Set<Long>) fi.get(null);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
        }
        return set;
    }

    public static void setSendMsgState(long userId, int msgID, int progress, int sendState) {
        try {
            Class<?> clazz = Class.forName("com.yixia.privatechat.biz.MessageBiz");
            Method method = clazz.getMethod("setSendMsgState", long.class, int.class, int.class, int.class);
            method.invoke(null, userId, msgID, progress, sendState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the target's int result, which PictureMessageSender treats as the count of updated
     * rows. Returns 0 on any failure.
     */
    public static int setSendMsgStateWithText(long userId, int msgID, int progress, int sendState, @Nullable String text) {
        int count = 0;
        try {
            Class<?> clazz = Class.forName("com.yixia.privatechat.biz.MessageBiz");
            Method method = clazz.getMethod("setSendMsgState", long.class, int.class, int.class, int.class, String.class);
            // A null result from the target fails the unboxing, is caught like any other
            // exception, and leaves count at 0.
            count = (int) method.invoke(null, userId, msgID, progress, sendState, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

}
