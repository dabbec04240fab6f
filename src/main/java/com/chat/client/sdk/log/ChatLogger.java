package com.chat.client.sdk.log;

import android.util.Log;

/**
 * 聊天客户端日志
 */
public class ChatLogger {

    private static final String TAG = "ChatClient";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
