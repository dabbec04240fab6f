package com.yixia.libs.android.utils;

import android.content.Context;
import android.widget.Toast;

import com.yixia.base.util.ToastUtil;

/**
 * Shows a short message to the user.
 */
public class MessageUtils {

    public static void show(Context context, String message) {
        ToastUtil.show(context, message, Toast.LENGTH_LONG, 0);
    }
}
