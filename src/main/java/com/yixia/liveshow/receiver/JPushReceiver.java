/*
 * Dispatches JPush broadcasts by action. A registration stores the push id in the static
 * ApiRequest.deviceToken. A custom message becomes a local notification, and an opened
 * notification launches AppPushActivity. Other actions are only logged. Both the message and open
 * paths read custom JSON from EXTRA_EXTRA and look for "t" and "d" keys, which become
 * AppPushActivity extras, and Umeng events count arrivals and clicks.
 */
package com.yixia.liveshow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.yixia.libs.android.utils.DebugLog;
import com.yixia.liveshow.R;
import com.yixia.liveshow.controllers.activity.AppPushActivity;
import com.yixia.liveshow.utils.UmengEventReporter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名 JPushReceiver <br/>
 * 推送消息接收类<br/>
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            DebugLog.info("JPush", "[JPushReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
            // the registration id is this device's push token, which the login uploads
            tv.garvoza.base.network.ApiRequest.deviceToken = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(
                intent.getAction())) {
            // A custom message shows nothing by itself and reaches the user only through the local
            // notification built below.
            DebugLog.info("JPush", "[JPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

            showLocalNotification(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            DebugLog.info("JPush", "[JPushReceiver] 接收到推送下来的通知");

            // The id of a displayed notification is only logged and gets no other handling.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            DebugLog.info("JPush", "[JPushReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            DebugLog.info("JPush", "[JPushReceiver] 用户点击打开了通知");
            handleNotificationOpened(bundle, context);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            DebugLog.info("JPush", "[JPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            DebugLog.debug("JPush", "[JPushReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            DebugLog.info("JPush", "[JPushReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * A missing, empty or "null" extra still opens AppPushActivity with type "-1" and empty data.
     * A tap therefore starts the page unless the JSON fails to parse, in which case nothing
     * starts.
     */
    private void handleNotificationOpened(Bundle bundle, Context context) {

        if (bundle != null && bundle.containsKey(JPushInterface.EXTRA_EXTRA)) {
            String customJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
            if (isNullOrEmpty(customJson)) {
                startPushActivity(context, "-1", "");
            } else {
                DebugLog.info("JPush", "customjson is " + customJson);
                JSONObject json;
                try {
                    json = new JSONObject(customJson);
                    // isNull is true both for an absent key and for a key holding JSON null.
                    if (json == null || json.isNull("t") || json.isNull("d")) {
                        startPushActivity(context, "-1", "");
                        DebugLog.info("JPush", "customjson is null");
                        return;
                    }
                    // optString turns non-string values into text, so {"t":2,"d":"abc"} gives type
                    // "2" and data "abc".
                    startPushActivity(context, json.optString("t"), json.optString("d"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            startPushActivity(context, "-1", "");
        }
    }

    /**
     * Unlike the open path, a missing or incomplete extra here shows nothing and reports no
     * arrival.
     */
    private void showLocalNotification(Context context, Bundle bundle) {
        if (bundle != null && bundle.containsKey(JPushInterface.EXTRA_EXTRA)) {
            String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            String customJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
            String title = bundle.getString(JPushInterface.EXTRA_TITLE);
            // The title falls back to the app name when it is absent, empty or the literal "null".
            if (isNullOrEmpty(title)) {
                title = context.getResources().getString(R.string.app_name);
            } else {
                title = bundle.getString(JPushInterface.EXTRA_TITLE);
            }
            if (isNullOrEmpty(customJson)) {
                return;
            } else {
                DebugLog.info("JPush", "customjson is " + customJson);
                JSONObject json;
                try {
                    json = new JSONObject(customJson);
                    if (json.isNull("t") || json.isNull("d")) {
                        DebugLog.info("JPush", "customjson is null");
                    } else {
                        JPushLocalNotification lnn = new JPushLocalNotification();
                        lnn.setBuilderId(0);
                        lnn.setContent(content);
                        lnn.setTitle(title);

                        //设置该通知ID, 相同ID 的通知会覆盖
                        lnn.setNotificationId((long) System.currentTimeMillis());

                        //设置广播时间，可设置尽快广播，或指定时间广播
                        lnn.setBroadcastTime(System.currentTimeMillis());
                        new HashMap<String, Object>();
                        // The whole custom JSON is attached as extras, so "t" and "d" travel with
                        // the notification.
                        lnn.setExtras(json.toString());
                        //添加通知到通知栏
                        JPushInterface.addLocalNotification(context, lnn);

                        // An arrival is counted only after a local notification has been added.
                        UmengEventReporter.reportEvent(context, "PushArrived", "PushArrived");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 打开推送页面
     */
    private void startPushActivity(Context context, String type, String data) {
        Intent intent = new Intent(context, AppPushActivity.class);
        intent.putExtra("t", type);
        intent.putExtra("d", data);
        // A receiver context is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("liveshow_push_action");
        context.startActivity(intent);

        // A click is reported after every launch, including the "-1" fallback ones.
        UmengEventReporter.reportEvent(context, "PushClick", "PushClick");
    }

    /**
     * The literal "null" in any letter case counts as empty, so "NULL" gives true while a single
     * space gives false.
     */
    public static boolean isNullOrEmpty(String str) {
        if (str == null || str.length() == 0 || str.equalsIgnoreCase("null")) {
            return true;
        }
        return false;
    }

}
