/*
 * Turns a broadcast about removing a download notification into an event-bus string that names the
 * notification id, so a listener can cancel the matching download.
 */
package com.yixia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.EventManager;
import unnamed.LogUtils;

/**
 * 通知广播接收器
 */

public class DownloadNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction().equals("com.yixia.xiaokaxiu.receiver.action.downloadnotification.remove")) {
            int key = intent.getExtras().getInt("download_notification_id");
            LogUtils.e("xiaokaxiu", "received notification id=" + key);
            // The id is appended straight to the prefix, so id 7 becomes
            // "download_notification_id7", which DownloadServices splits back apart to find the
            // download to stop.
            EventManager.getInstance().post("download_notification_id" + key);
        }
    }
}
