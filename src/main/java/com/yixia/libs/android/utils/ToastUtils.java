package com.yixia.libs.android.utils;

import android.content.Context;
import android.widget.Toast;

import com.yixia.base.util.ToastUtil;

/**
 * Toasts for the app shell screens.
 */
public class ToastUtils {

    public static void show(Context context, String message) {
        ToastUtil.show(context, message, Toast.LENGTH_SHORT, 0);
    }

    /** The text of a string resource. */
    public static void show(Context context, int messageId) {
        ToastUtil.show(context, context.getString(messageId), Toast.LENGTH_SHORT, 0);
    }

    public static void show(Context context, String message, int duration) {
        ToastUtil.show(context, message, duration, 0);
    }

    public static void showToast(Context context, String message) {
        ToastUtil.show(context, message, Toast.LENGTH_SHORT, 0);
    }

    public static void showWithDuration(Context context, String message, int duration) {
        ToastUtil.show(context, message, duration, 0);
    }
}
