/*
 * Relays a notification-removal broadcast to EventBus as one string, the key followed by the id,
 * so id 7 posts "download_notification_id7".
 */
package com.yixia.liveshow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yixia.libs.android.utils.DebugLog;

import org.greenrobot.eventbus.EventBus;

public class DownloadNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction().equals("com.yixia.liveshow.receiver.action.downloadnotification.remove")) {
            // A missing id extra reads as 0 from Bundle.getInt.
            int id = intent.getExtras().getInt("download_notification_id");
            DebugLog.info("xiaokaxiu", "received notification id=" + id);
            EventBus.getDefault().post("download_notification_id" + id);
        }
    }
}
