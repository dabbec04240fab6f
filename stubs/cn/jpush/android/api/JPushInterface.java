/*
 * Stand-in for the JPush push SDK's entry (cn.jpush.android.api.JPushInterface, closed SDK): the
 * action and extra names its receivers read, init (gives this install a registration id and
 * broadcasts it as the SDK does) and local notifications (posted to the status bar; opening one
 * broadcasts ACTION_NOTIFICATION_OPENED with the notification's extras to the app). No push
 * server is reached.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import cn.jpush.android.data.JPushLocalNotification;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String PREFS = "jpush_standin";
    private static final String CHANNEL = "jpush_local";
    private static final List<JPushLocalNotification> LOCAL = new ArrayList<>();
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Gives this install a registration id (kept across starts) and broadcasts it to the app. */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        String id = getRegistrationID(app);
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("rid", id).commit();
            Intent intent = new Intent(ACTION_REGISTRATION_ID);
            intent.setPackage(app.getPackageName());
            intent.putExtra(EXTRA_REGISTRATION_ID, id);
            app.sendBroadcast(intent);
        }
    }

    /** The registration id given by init, "" before it. */
    public static String getRegistrationID(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return sp.getString("rid", "");
    }

    /** Posts the notification; tapping it broadcasts ACTION_NOTIFICATION_OPENED with its extras. */
    public static void addLocalNotification(Context context, JPushLocalNotification n) {
        synchronized (LOCAL) {
            LOCAL.add(n);
        }
        Context app = context.getApplicationContext();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        Intent opened = new Intent(ACTION_NOTIFICATION_OPENED);
        opened.setPackage(app.getPackageName());
        opened.putExtra(EXTRA_EXTRA, n.getExtras());
        opened.putExtra(EXTRA_TITLE, n.getTitle());
        opened.putExtra(EXTRA_NOTIFICATION_ID, (int) n.getNotificationId());
        PendingIntent pi = PendingIntent.getBroadcast(app, (int) n.getNotificationId(), opened,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(app, CHANNEL);
        } else {
            builder = new Notification.Builder(app);
        }
        builder.setSmallIcon(app.getApplicationInfo().icon != 0 ? app.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(n.getTitle())
                .setContentText(n.getContent())
                .setAutoCancel(true)
                .setContentIntent(pi);
        nm.notify((int) n.getNotificationId(), builder.build());
    }

    /** The local notifications added so far in this process. */
    public static List<JPushLocalNotification> getLocalNotifications() {
        synchronized (LOCAL) {
            return new ArrayList<>(LOCAL);
        }
    }
}
