/*
 * Initializes and authenticates the MaterialService SDK and preloads material lists. init starts
 * an AsyncTask that disables the shared SenseState off the main thread, then initializes the SDK
 * and authenticates. On the main thread the task stores the result as the busy flag, re-enables
 * the state and calls the ActionCallback. isInitialized and isAvailable read those flags, and
 * preDownload guards its preload with its own flag.
 */
package com.valvivio.sensetime;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sensetime.sensear.MaterialService;
import com.valvivio.sensetime.callback.ActionCallback;
import com.valvivio.sensetime.util.SenseLog;
import com.valvivio.sensetime.util.SenseState;

class SenseServiceManager {
    private static volatile SenseServiceManager instance = null;
    private
    @NonNull
    SenseState state = new SenseState();
    /**
     * Set after the first preload and never reset here, so later preDownload calls do nothing
     * whatever the broadcaster id.
     */
    private boolean preDownloaded;
    /**
     * Kept after use, so each completed init, successful or not, calls it again.
     */
    private
    @Nullable
    ActionCallback listener;

    private SenseServiceManager() {
    }

    void setListener(@NonNull ActionCallback listener) {
        this.listener = listener;
    }

    public static SenseServiceManager getInstance() {
        if (instance == null) {
            synchronized (SenseServiceManager.class) {
                SenseLog.log("new sense service manager ");
                instance = new SenseServiceManager();
            }
        }
        return instance;
    }

    synchronized void init(@NonNull Context context) {
        new InitTask().execute(context);
    }

    synchronized boolean isInitialized() {
        return state.getEnabled();
    }

    synchronized boolean isAvailable() {
        return state.getBusy();
    }

    synchronized void preDownload(@NonNull String broadcasterId) {
        if(!preDownloaded) {
            SenseLog.log("preDownloadAdMaterials broadcasterID : " + broadcasterId);
            MaterialService materialService = MaterialService.getInstance();
            materialService.preloadList(broadcasterId);
            preDownloaded = true;
        }
    }

    private class InitTask extends AsyncTask<Context, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Context... contexts) {
            SenseLog.log("init sense service start");
            state.disable();
            // Without a usable context the task reports failure, which still re-enables the state
            // and notifies the callback.
            if (contexts != null && contexts.length > 0) {
                Context context = contexts[0];
                if (context != null) {
                    MaterialService materialService = MaterialService.getInstance();
                    materialService.init(context);
                    return materialService.authenticate(context, "YOUR_SENSE_APP_ID", "YOUR_SENSE_APP_SECRET");
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            // Runs on the main thread, so the callback is invoked there.
            state.setBusy(isSuccess);
            state.enable();
            SenseLog.log("init sense service end : " + isSuccess);
            if (listener != null) {
                listener.onAction();
            }
        }
    }
}
