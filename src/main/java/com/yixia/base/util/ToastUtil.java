package com.yixia.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows short toasts from any thread.
 */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT, 0);
    }

    public static void show(Context context, int messageId) {
        show(context, context.getString(messageId), Toast.LENGTH_SHORT, 0);
    }

    public static void showToast(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT, 0);
    }

    /**
     * @param duration 2 and Toast.LENGTH_LONG show long, anything else short
     * @param gravity  0 for the default place, else a Gravity value
     */
    public static void show(final Context context, final String message, final int duration, final int gravity) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(app, message,
                        duration == Toast.LENGTH_LONG || duration == 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                if (gravity != 0) {
                    toast.setGravity(gravity, 0, 0);
                }
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    /** A gift that can't be sent: shows its tips in the middle of the screen. */
    public static void showGiftTips(Context context, String tips, int duration, long giftId) {
        show(context, tips, duration, Gravity.CENTER);
    }
}
