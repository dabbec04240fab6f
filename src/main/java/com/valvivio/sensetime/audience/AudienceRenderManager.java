/*
 * Creates the SDK's audience material renderer on a background thread and reports renderer events
 * to a text callback. startRender runs RenderInitTask, which wraps its work in BaseSenseManager's
 * beginInit and endInit, creates the renderer with the model asset and attaches renderListener.
 * The task then marks the manager ready and calls the ReadyCallback on the main thread.
 * renderListener forwards each material's path when the material starts and ends.
 */
package com.valvivio.sensetime.audience;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.sensetime.sensear.AudienceMaterialRender;
import com.sensetime.sensear.TimedMaterial;
import com.valvivio.sensetime.BaseSenseManager;
import com.valvivio.sensetime.callback.TextCallback;
import com.valvivio.sensetime.util.SenseLog;

public class AudienceRenderManager extends BaseSenseManager {
    private static volatile AudienceRenderManager instance = null;
    private
    @Nullable
    TextCallback adsListener;
    private
    @Nullable
    AudienceMaterialRender renderer;
    /**
     * Both hooks ignore a null material or an empty path and do nothing until adsListener is set;
     * the path at start goes to onText and the path at end to onError.
     */
    private AudienceMaterialRender.MaterialListener renderListener = new AudienceMaterialRender.MaterialListener() {
        @Override
        public void onMaterialStart(TimedMaterial timedMaterial) {
            if (timedMaterial != null) {
                String path = timedMaterial.path;
                SenseLog.log("NsAdRenderListener onBeginRender : " + path + " mSenseAdsListener is not null : " + (adsListener != null));
                if (!TextUtils.isEmpty(path) && adsListener != null) {
                    adsListener.onText(path);
                }
            }
        }

        @Override
        public void onMaterialEnd(TimedMaterial timedMaterial) {
            if (timedMaterial != null) {
                String path = timedMaterial.path;
                SenseLog.log("NsAdRenderListener onEndRender : " + path + " mSenseAdsListener is not null : " + (adsListener != null));
                if (!TextUtils.isEmpty(path) && adsListener != null) {
                    adsListener.onError(path);
                }
            }
        }
    };

    private AudienceRenderManager() {
    }

    public static AudienceRenderManager getInstance() {
        if (instance == null) {
            synchronized (AudienceRenderManager.class) {
                SenseLog.log("new sense audience render manager ");
                instance = new AudienceRenderManager();
            }
        }
        return instance;
    }

    public void startRender(@NonNull Context context) {
        new RenderInitTask().execute(context);
    }

    public
    @Nullable
    AudienceMaterialRender getRenderer() {
        return renderer;
    }

    private class RenderInitTask extends AsyncTask<Context, Void, Void> {
        @Override
        protected Void doInBackground(Context... contexts) {
            beginInit("sense audience render");
            if (contexts != null && contexts.length > 0) {
                Context context = contexts[0];
                if (context != null) {
                    // getRenderer returns null until this assignment.
                    renderer = AudienceMaterialRender.getInstance(context, 3, "M_SenseAR_1.2.0.model");
                    renderer.setListener(renderListener);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            // Readiness is recorded without checking renderer, so it is set even when no context
            // was passed; callers of getRenderer still have to handle null.
            setStatus(true);
            endInit("sense audience render");
            // listener is whatever the facade last registered; null means nobody is waiting.
            if (listener != null) {
                listener.onReady();
            }
        }
    }
}
