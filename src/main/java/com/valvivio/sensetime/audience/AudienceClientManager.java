/*
 * Owns one AudienceClient and drives its watching sessions. init must run first: it creates the
 * client once and hands it to the ResultCallback. Then watchBroadcast fills in a missing app key,
 * has MaterialService configure the client as an audience client and starts watching. stopWatching
 * ends the session but keeps the client for reuse.
 */
package com.valvivio.sensetime.audience;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sensetime.sensear.ArClientBase;
import com.sensetime.sensear.AudienceClient;
import com.sensetime.sensear.MaterialService;
import com.sensetime.sensear.network.ApiClient;
import com.valvivio.sensetime.callback.ResultCallback;
import com.valvivio.sensetime.util.SenseLog;

public class AudienceClientManager {
    private static volatile AudienceClientManager instance = null;
    private
    @Nullable
    AudienceClient client;

    public static AudienceClientManager getInstance() {
        if (instance == null) {
            synchronized (AudienceClientManager.class) {
                SenseLog.log("new sense audience client manager ");
                instance = new AudienceClientManager();
            }
        }
        return instance;
    }

    public void init(@NonNull Context context, @NonNull ResultCallback listener) {
        // Later calls do nothing, and their listener is never invoked.
        if (client == null) {
            client = new AudienceClient(context);
            listener.onResult(client);
        }
    }

    public void watchBroadcast(String broadcasterId) {
        // Before init, both watchBroadcast and stopWatching silently do nothing.
        if (client != null) {
            if (client.appKey == null) {
                // the client key is the app key the SDK authorization returned
                client.appKey = ApiClient.appKey;
            }
            // Configuration runs on every watch; its result is only logged, and watching starts
            // either way.
            MaterialService.ConfigResult result = MaterialService.getInstance().configureClient(ArClientBase.ClientType.Audience, client);
            if (result == null || result != MaterialService.ConfigResult.CONFIG_OK) {
                SenseLog.log("config sense audience client failure");
            } else {
                SenseLog.log("config sense audience client ok");
            }
            SenseLog.log("watch audience broadcast start id : " + broadcasterId);
            client.startWatching(broadcasterId);
        }
    }

    public void stopWatching() {
        if (client != null) {
            SenseLog.log("watch audience broadcast end");
            client.endWatching();
        }
    }
}
