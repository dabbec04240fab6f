/*
 * Drives per-frame AR material rendering through the native SenseArJni layer. The constructor
 * loads the license, the image cache limit, playback and remote config, then creates a
 * single-thread executor. Each render call checks that the client is recording and picks a
 * RenderCallback observer to match the client's type. When no material is active and no load is
 * pending, it queues the client's current material through setMaterial. Loads run on the executor
 * and publish currentMaterial through a volatile field, which render reads to forward action info
 * and push part ids before drawing with renderAd.
 */
package com.sensetime.sensear;

import android.content.Context;

import com.sensetime.sensear.constants.ConfigKeys;
import com.sensetime.sensear.detection.PartResult;
import com.sensetime.sensear.util.RemoteConfig;
import com.sensetime.sensear.util.Logger;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class MaterialRender {

    private static MaterialRender instance = null;
    private SenseArMaterialPart[] materialParts;
    private int[] materialPartIds;
    private int materialPartCount = 0;
    /**
     * When true together with partsEnabled, the next render that has an active material sends
     * materialPartIds to native code and clears this flag.
     */
    private boolean partsDirty = false;
    private boolean partsEnabled = false;
    public enum PixelFormat {
        ST_PIX_FMT_GRAY8(0),
        ST_PIX_FMT_YUV420P(1),
        ST_PIX_FMT_NV12(2),
        ST_PIX_FMT_NV21(3),
        ST_PIX_FMT_BGRA8888(4),
        ST_PIX_FMT_BGR888(5),
        ST_PIX_FMT_RGBA8888(6);

        private int value = 0;

        PixelFormat(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The integer given to each constant is not stored, so results are told apart only by
     * identity, not by a numeric code.
     */
    public enum RenderResult {
        RENDER_SUCCESS(0),
        RENDER_UNSUPPORTED_MATERIAL(1),
        RENDER_MATERIAL_NOT_EXIST(2),
        RENDER_NOT_AUTHORIZED(3),
        RENDER_UNKNOWN(4);

        RenderResult(int value){
        }
    }

    /**
     * Replaced after every renderAd call and logged when non-null.
     */
    private PartResult[] hotlinkInfo = null;

    /**
     * One-slot array that native getActionInfo fills in place; only element 0 is forwarded to
     * MaterialService.
     */
    private SenseArActionInfo[] actionInfos = new SenseArActionInfo[1];
    private MaterialInfo pendingMaterial;
    /**
     * Written on the executor thread by setMaterial's task and read on the render thread, hence
     * volatile.
     */
    private volatile MaterialInfo currentMaterial;
    /**
     * Last submitted load task; render skips its automatic load while this task is still running.
     */
    private volatile Future<?> materialTask;
    /**
     * Client the current observer was chosen for; a different client from MaterialService makes
     * prepareRenderer pick a new observer.
     */
    private ArClientBase currentMaterialSource;
    /**
     * Single thread, so material loads run one at a time in submission order.
     */
    protected ExecutorService executor;
    private int detectType;
    protected Context context;

    private RenderCallback observer;

    /**
     * needAuth selects a license read from an SD card path rather than from the app's assets.
     * UnsatisfiedLinkError is caught, so the context and executor are still set up when the native
     * library is missing.
     */
    protected MaterialRender(Context mContext, int licenseType, boolean needAuth, String AuthFileName) {


        try {
            if (needAuth) {
                SenseArJni.initFromSDPath(licenseType, AuthFileName);
            } else {
                SenseArJni.initFromAssetPath(licenseType, AuthFileName, mContext.getApplicationContext().getAssets());
            }
            SenseArJni.setMaxImageMemory(200);//Set the maximum cache for image materials.

            SenseArPlay.init(mContext.getApplicationContext());

            loadRemoteConfig(mContext.getApplicationContext());
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        context = mContext;

        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Does nothing when no config is loaded or it lacks the REMOTE_CONFIG_KEY object.
     * JSONException is swallowed, so a bad config only skips the native call.
     */
    private void loadRemoteConfig(Context context) {
        JSONObject config = RemoteConfig.getInstance().load(context);
        if (config == null) {
            return;
        }
        try {
            JSONObject configContent = config.optJSONObject(ConfigKeys.REMOTE_CONFIG_KEY);
            if (configContent != null) {
                // Epoch seconds are cast to int; for example, 1500 ms becomes 1 second. The same
                // value goes into the JSON "time" field and the native call.
                int now = (int) (System.currentTimeMillis() / 1000);
                configContent.put("time", now);
                SenseArJni.setRemoteConfig(configContent.toString(), now);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * BroadcasterClient maps to CptRenderer, while LocalClient and ActionTracker both map to
     * NsRenderer. Any other client type keeps the previous observer but still becomes
     * currentMaterialSource. Returns true whenever MaterialService has a client.
     */
    private boolean prepareRenderer() {
        boolean prepared = false;
        ArClientBase clientBase = MaterialService.getInstance().getClient();
        if(clientBase != null) {
            if(!clientBase.equals(currentMaterialSource)) {
                if(clientBase instanceof BroadcasterClient) {
                    observer = new CptRenderer();
                } else if (clientBase instanceof LocalClient) {
                    observer = new NsRenderer();
                } else if (clientBase instanceof ActionTracker) {
                    observer = new NsRenderer();
                }
                currentMaterialSource = clientBase;
            }
            if(currentMaterialSource != null) {
                prepared = true;
            }
        }
        return prepared;
    }


    int getDetectType() {
        return detectType;
    }


    /**
     * Stores the type so that getDetectType reports it, then returns the native result code
     * unchanged.
     */
    public int forceDetect(int type) {
        detectType = type;
        return SenseArJni.forceDetectWithTypes(type);
    }

    public interface StatusListener {
        void onSuccess(String message);

        void onFailure(String message);
    }


    public interface ResultListener {
        void onResult(TimeReportData report);
    }

    public interface MessageListener {
        void onAdShow(String message);

        void onAdFinishReport(String message, int extra, String package_id);

        void onAdAction(String package_id);
    }


    /**
     * Relays the client's start and stop to whichever observer is current at that moment; nothing
     * happens while the observer is null.
     */
    private ArClientBase.WatchListener sourceCallback = new ArClientBase.WatchListener() {
        @Override
        public void onStart() {
            if(observer != null) {
                observer.onClientStart();
            }
        }

        @Override
        public void onStop() {
            if(observer != null) {
                observer.onClientStop();
            }
        }
    };


    public RenderResult render(int textureId, byte[] imgData, int imgLength, byte[] out, PixelFormat pixFormat) {
        RenderResult result;
        // Returns before any native call, so nothing is drawn into out while the client is not
        // recording.
        if (!MaterialService.getInstance().isClientRecording()) {
            return RenderResult.RENDER_UNKNOWN;
        }
        ArClientBase client = MaterialService.getInstance().getClient();
        // Installs sourceCallback only on a client that has no audience render set yet.
        if(client.getAudienceRender() == null) {
            client.setAudienceRender(sourceCallback);
        }
        prepareRenderer();
        // Reads the volatile field once, so the null check and isDone test the same task.
        Future<?> queuedTask = materialTask;
        // Without the pending-task check, every frame would queue another load while the first one
        // still runs, because currentMaterial stays null until a load finishes.
        if (currentMaterial == null && (queuedTask == null || queuedTask.isDone())) {
            MaterialInfo materialInfo = client.getCurrentMaterial();
            if(materialInfo != null && observer != null) {
                observer.onPreRender(this, materialInfo);
                // The observer can reject a frame; the material is then retried on a later frame.
                if (observer.checkFrame(this, imgData)) {
                    setMaterial(materialInfo, null);
                }
            }
        }

        if(currentMaterial != null) {
            // A return of 0 from native code means actionInfos was filled.
            if(SenseArJni.getActionInfo(actionInfos) == 0 && actionInfos != null && actionInfos.length > 0) {
                if(observer != null) {
                    observer.onActionInfo(actionInfos);
                }
                MaterialService.getInstance().forwardAction(actionInfos[0], currentMaterial);
            }
            if(partsDirty && partsEnabled) {
                SenseArJni.setMaterialParts(materialPartIds, materialPartIds.length);
                partsDirty = false;
            }
        }
        // Any nonzero code maps to RENDER_UNKNOWN; the raw code is logged below.
        int ret = SenseArJni.renderAd(textureId, imgData, imgLength, out, pixFormat.getValue());
        if (ret == 0) {
            result = RenderResult.RENDER_SUCCESS;
        } else {
            result = RenderResult.RENDER_UNKNOWN;
        }
        hotlinkInfo = SenseArJni.getHotlinkInfo();
        if(hotlinkInfo != null) {
            Logger.info("MaterialRender", "hotLinkInfos: " + Arrays.toString(hotlinkInfo));
        }
        if(result != RenderResult.RENDER_SUCCESS) {
            Logger.info("MaterialRender", "render result: " + ret);
        }
        if(observer != null) {
            observer.onRenderFinish(this, result);
        }
        return result;
    }

    public void setFrameSize(int width, int height) {
        SenseArJni.setFrameSize(width, height);
    }

    public interface MaterialSetCallback {
        void onComplete(RenderResult result);
    }

    /**
     * Returns at once. The native switch, the observer notice and the callback all run later on
     * the executor thread. A null material clears the active material.
     */
    public void setMaterial(final MaterialInfo material, final MaterialSetCallback callback) {
        pendingMaterial = material;
        if (pendingMaterial != null) {
            Logger.debug("MaterialRender", "need set material: id=" + pendingMaterial.id + ";name=" + material.name);
        }
        if (currentMaterial != null) {
            Logger.debug("MaterialRender", "current material: id=" + currentMaterial.id + ";name=" + currentMaterial.name);
        } else {
            Logger.debug("MaterialRender", "current material is null");
        }
        materialTask = executor.submit(new Runnable() {
            @Override
            public void run() {
                String file_path;
                if (material == null) {
                    // Frames are reported against the outgoing and incoming material before the
                    // switch.
                    MaterialService.getInstance().reportFrames(currentMaterial, material);
                    int ret = SenseArJni.setMaterialPath(null,null);
                    if(observer != null) {
                        observer.onMaterialChanged(material);
                    }
                    Logger.debug("MaterialRender", "set null material result:" + ret);
                    currentMaterial = material;
                    if (callback != null) {
                        callback.onComplete(RenderResult.RENDER_SUCCESS);
                    }
                    // Part data is cleared only when parts are enabled.
                    if(partsEnabled) {
                        materialParts = null;
                        materialPartCount = 0;
                    }
                } else {
                    MaterialService.getInstance().reportFrames(currentMaterial, material);
                    // A null path means the material file is not in the local cache.
                    file_path = MaterialCache.getInstance(context).getMaterialPath(material.materialFileId);

                    if (file_path != null) {
                        Logger.debug("MaterialRender", "set material path: " + file_path);
                        RenderResult result;
                        int ret = SenseArJni.setMaterialPath(file_path,material.id);

                        // Map the native result code to a render result
                        switch (ret) {
                            // For example, ret -7 gives RENDER_MATERIAL_NOT_EXIST and ret -8 gives
                            // RENDER_UNSUPPORTED_MATERIAL. Every nonzero code clears
                            // currentMaterial, so a later render can load the client's material
                            // again.
                            case 0: {
                                result = RenderResult.RENDER_SUCCESS;
                                if(observer != null) {
                                    observer.onMaterialChanged(material);
                                }
                                currentMaterial = material;
                                Logger.info("MaterialRender","setMaterial:"+(currentMaterial == null ? "" : currentMaterial.id));
                                break;
                            }
                            case -8: {
                                result = RenderResult.RENDER_UNSUPPORTED_MATERIAL;
                                currentMaterial = null;
                                break;
                            }
                            case -7: {
                                result = RenderResult.RENDER_MATERIAL_NOT_EXIST;
                                currentMaterial = null;
                                break;
                            }
                            default: {
                                currentMaterial = null;
                                result = RenderResult.RENDER_UNKNOWN;
                                break;
                            }
                        }
                        if (callback != null) {
                            callback.onComplete(result);
                        }
                        // Part data is refreshed from native code only after a successful load
                        // with parts enabled.
                        if(partsEnabled && result == RenderResult.RENDER_SUCCESS) {
                            materialParts = SenseArJni.getMaterialParts();
                            int partCount = materialParts != null ? materialParts.length : 0;
                            materialPartCount = partCount;
                        }
                    } else {
                        // Material file with specified id is not yet downloaded
                        Logger.info("MaterialRender", "material with id " + material.id
                                + " has not been downloaded");
                        // currentMaterial is left unchanged on this path, unlike the
                        // native-failure cases above.
                        if(currentMaterialSource != null) {
                            currentMaterialSource.reset();
                        }

                        if (callback != null) {
                            callback.onComplete(RenderResult.RENDER_MATERIAL_NOT_EXIST);
                        }
                    }
                }
            }
        });
    }

    /**
     * The observer is told before native GL resources are created.
     */
    public int initGLResource() {
        if(observer != null) {
            observer.onRenderStart();
        }
        return SenseArJni.initGLResource();
    }

    /**
     * Clearing currentMaterial means the next render after re-initialization loads the client's
     * material again.
     */
    public void releaseGLResource() {
        SenseArJni.releaseGLResource();
        Logger.debug("MaterialRender", "render releaseGLResource");
        if(observer != null) {
            observer.onRenderStop();
        }
        currentMaterial = null;
        pendingMaterial = null;

    }

    public interface MaterialStateListener {
        void onMaterialSet(TimedMaterial material);
        void onMaterialClear(TimedMaterial material);
    }
}
