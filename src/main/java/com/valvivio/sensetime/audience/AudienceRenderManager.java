package com.valvivio.sensetime.audience;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.sensetime.sensear.b_2;
import com.sensetime.sensear.k;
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
    b_2 renderer;
    /**
     * Forwards material begin and end events that have a non-empty path: begin goes to onText, end
     * to onError. Events are dropped while adsListener is null.
     */
    private b_2.a_2 renderListener = new b_2.a_2() {
        @Override
        public void a(k timedMaterial) {
            if (timedMaterial != null) {
                String path = timedMaterial.a;
                SenseLog.log("NsAdRenderListener onBeginRender : " + path + " mSenseAdsListener is not null : " + (adsListener != null));
                if (!TextUtils.isEmpty(path) && adsListener != null) {
                    adsListener.onText(path);
                }
            }
        }

        @Override
        public void b(k timedMaterial) {
            if (timedMaterial != null) {
                String path = timedMaterial.a;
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

    /**
     * Not guarded here; SenseFacade.initAudienceRender starts it only when isEnabled() is true and
     * the manager is not ready.
     */
    public void startRender(@NonNull Context context) {
        new RenderInitTask().execute(context);
    }

    public
    @Nullable
    b_2 getRenderer() {
        return renderer;
    }

    private class RenderInitTask extends AsyncTask<Context, Void, Void> {
        @Override
        protected Void doInBackground(Context... contexts) {
            beginInit("sense audience render");
            if (contexts != null && contexts.length > 0) {
                Context context = contexts[0];
                if (context != null) {
                    // Assigned on the background thread; getRenderer() returns null until this has
                    // run.
                    renderer = b_2.a(context, 3, "M_SenseAR_1.2.0.model");
                    renderer.a(renderListener);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            // Ready is set to true even when no context was given and no renderer was created, so
            // getRenderer() can still be null after onReady.
            setStatus(true);
            endInit("sense audience render");
            if (listener != null) {
                // Fires on the main thread after both ready and enabled are set.
                listener.onReady();
            }
        }
    }
}
