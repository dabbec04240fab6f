package com.valvivio.sensetime.audience;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sensetime.sensear.a_2;
import com.sensetime.sensear.d_2;
import com.sensetime.sensear.h;
import com.valvivio.sensetime.callback.ResultCallback;
import com.valvivio.sensetime.util.SenseLog;

public class AudienceClientManager {
    private static volatile AudienceClientManager instance = null;
    private
    @Nullable
    a_2 client;

    public static AudienceClientManager getInstance() {
        if (instance == null) {
            synchronized (AudienceClientManager.class) {
                SenseLog.log("new sense audience client manager ");
                instance = new AudienceClientManager();
            }
        }
        return instance;
    }

    /**
     * The client is created only once. The listener is called only on that first call; later calls
     * do nothing and their listener never fires.
     */
    public void init(@NonNull Context context, @NonNull ResultCallback listener) {
        if (client == null) {
            client = new a_2(context);
            listener.onResult(client);
        }
    }

    /**
     * Does nothing until init has created the client.
     */
    public void watchBroadcast(String broadcasterId) {
        if (client != null) {
            // The configuration result is only logged; watching starts even when it is not
            // CONFIG_OK.
            h.a_2 result = h.a().a(d_2.a_2.Audience, client);
            if (result == null || result != h.a_2.CONFIG_OK) {
                SenseLog.log("config sense audience client failure");
            } else {
                SenseLog.log("config sense audience client ok");
            }
            SenseLog.log("watch audience broadcast start id : " + broadcasterId);
            client.a(broadcasterId);
        }
    }

    public void stopWatching() {
        if (client != null) {
            SenseLog.log("watch audience broadcast end");
            client.a();
        }
    }
}
