/*
 * Turns system screen broadcasts into a boolean callback. register builds a receiver for the
 * screen-on, screen-off and user-present actions and registers it on the given context. onReceive
 * reports screen off as false and the other two actions as true. Unregistering is left to the
 * caller, except when the receiver has no listener; it then removes itself on the next broadcast.
 */
package com.yixia.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.yixia.common.util.Logger;

public class ScreenReceiver extends BroadcastReceiver {
    private ScreenListener listener;

    public ScreenReceiver(ScreenListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null and registers nothing when the context or the listener is null, so callers must
     * check the result before unregistering it later.
     */
    public static ScreenReceiver register(Context context, ScreenListener listener) {

        if (context != null && listener != null) {
            ScreenReceiver receiver = new ScreenReceiver(listener);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            context.registerReceiver(receiver, intentFilter);
            return receiver;
        }
        return null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) {
            // listener为空时，注销该广播接收者
            Logger.logDebug("ScreenReceiver", "listener is null && can not callback");
            if (context != null) {
                Logger.logDebug("ScreenReceiver", "listener is null && this is unused BroadcastReceiver");
                // Only a receiver built directly through the constructor with a null listener
                // reaches this, because register refuses a null listener.
                context.unregisterReceiver(this);
            }
            return;
        }
        // This check comes before the switch because switching on a null string would throw.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            Logger.logDebug("ScreenReceiver", "intent is null || action is empty");
            return;
        }
        Logger.logDebug("ScreenReceiver", "onReceive=" + intent.getAction());
        // Screen on and user present both report true, so a screen turning on and then being
        // unlocked can deliver true twice.
        switch (intent.getAction()) {
            case Intent.ACTION_SCREEN_OFF:
                listener.onScreenChanged(false);
                break;
            case Intent.ACTION_SCREEN_ON:
            case Intent.ACTION_USER_PRESENT:
                listener.onScreenChanged(true);
                break;
        }
    }

    public interface ScreenListener {
        void onScreenChanged(boolean screenOn);
    }
}
