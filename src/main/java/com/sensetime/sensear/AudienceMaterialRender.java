/*
 * Draws audience-side ad effects one frame per render call, through a single shared instance. Each
 * frame it gets the current audience client from the material service and waits for that client to
 * report a positive count within the first few frames. It then takes the client's current ad,
 * loads its cached package into the native renderer once, and ends it when its duration has
 * passed. Start and end go both to the client, as effect durations, and to an optional listener;
 * the client's watch-stop callback closes any running ad and resets the per-viewing state.
 */
package com.sensetime.sensear;

import android.content.Context;

import com.sensetime.sensear.detection.PartResult;
import com.sensetime.sensear.util.Logger;

public class AudienceMaterialRender extends MaterialRender {
    /**
     * Held while reading forceStopped in isForceStopped().
     */
    private static Object renderLock = new Object();

    /**
     * Tracks the ad being shown. startTime stays -1 until the native side has accepted the ad's
     * package, and durationLimit is copied from the ad's durationMs.
     */
    private static class MaterialState {
        TimedMaterial material = null;
        long durationLimit = -1;
        long startTime = -1;

        void reset() {
            material = null;
            durationLimit = -1;
            startTime = -1;
        }
    }

    private static AudienceMaterialRender instance = null;

    private TimedMaterial currentAd;

    private long frameCount = 0;
    /**
     * The number of frames since the last watch stop during which a positive count can still set
     * faceDetected.
     */
    private long faceFrameLimit = 5;
    private boolean faceDetected = false;

    private MaterialState materialState = new MaterialState();

    private boolean forceStopped = false;

    public interface MaterialListener {
        void onMaterialStart(TimedMaterial material);

        void onMaterialEnd(TimedMaterial material);
    }

    private MaterialListener listener = null;

    /**
     * Holds the last material id given to applyMaterialPath.
     * "" differs from both null and any id, so the first clear or set after a reset always reaches
     * the native side.
     */
    private String lastMaterialId = "";

    private boolean needFaceCheck = false;

    private PartResult[] hotLinkInfos = null;

    private ArClientBase.WatchListener watchCallback = new ArClientBase.WatchListener() {
        @Override
        public void onStart() {

        }

        // Closes the running ad, if it started, with its elapsed time. It then clears the
        // counters, so the next viewing must detect again within the frame limit. Resetting
        // lastMaterialId to "" makes the next applyMaterialPath call reach the native side,
        // whether it passes an id or null.
        @Override
        public void onStop() {
            if (materialState.startTime != -1) {
                long duration = System.currentTimeMillis() - materialState.startTime;
                Logger.log("AudienceMaterialRender", "watch stop, report ad show time");
                if (materialState.material != null) {
                    audienceClient.onEffectFinished(materialState.material.id, AdType.AudienceNsAd.getValue(), duration);
                }
                if (listener != null) {
                    listener.onMaterialEnd(materialState.material);
                }
                materialState.reset();
                Logger.log("AudienceMaterialRender", "material render " + duration);
            }

            forceStopped = false;
            frameCount = 0;
            faceDetected = false;
            lastMaterialId = "";
        }
    };

    protected AudienceMaterialRender(Context context, int renderStrategy, boolean useFilter, String license) {
        super(context, renderStrategy, useFilter, license);
    }

    private AudienceClient audienceClient = null;

    /**
     * Calls native code only when the requested id differs from the last one, so passing id A on
     * every frame sets the path once and returns 0 afterwards. A null id clears the native
     * material once; repeated clears return 0 without a native call.
     */
    private int applyMaterialPath(String path, String materialId) {
        int ret = 0;
        if (materialId != null) {
            if (!materialId.equals(lastMaterialId)) {
                ret = SenseArJni.setMaterialPath(path, materialId);
                lastMaterialId = materialId;
                Logger.print("AudienceMaterialRender", "Real set " + materialId + ";return " + ret);
            }
        } else if (lastMaterialId != null) {
            ret = SenseArJni.setMaterialPath(null, null);
            Logger.print("AudienceMaterialRender", "Real set null;return " + ret);
            lastMaterialId = null;
        }
        return ret;
    }

    public static AudienceMaterialRender getInstance(Context context, int renderStrategy, String license) {

        // Creates the single instance on first use under a lock on MaterialRender.class, always
        // with useFilter false. Once it exists, the arguments of later calls are ignored.
        synchronized (MaterialRender.class) {
            if (instance == null) {
                instance = new AudienceMaterialRender(context, renderStrategy, false, license);
            }
        }

        return instance;
    }

    /**
     * Renders the frame and refreshes hotLinkInfos on every call. A native result of 0 becomes
     * RENDER_SUCCESS, and any other value becomes RENDER_UNKNOWN.
     */
    private RenderResult renderWithAd(int textureId, byte[] imgData, int imgLength, byte[] out, PixelFormat pixFormat) {
        RenderResult finalResult;
        int result = SenseArJni.renderAd(textureId, imgData, imgLength, out, pixFormat.getValue());
        hotLinkInfos = SenseArJni.getHotlinkInfo();
        if (null != hotLinkInfos) {
            Logger.print("AudienceMaterialRender", "hotLinkInfos: " + java.util.Arrays.toString(hotLinkInfos));
        }

        if (result == 0) {
            finalResult = RenderResult.RENDER_SUCCESS;
        } else {
            finalResult = RenderResult.RENDER_UNKNOWN;
        }

        if (finalResult != RenderResult.RENDER_SUCCESS) {
            Logger.print("AudienceMaterialRender", "AR audience render failed with result: " + result);
        }

        return finalResult;
    }

    // Whether rendering of the current material was force stopped.
    private boolean isForceStopped() {
        synchronized (renderLock) {
            return forceStopped;
        }
    }

    @Override
    public void setMaterial(MaterialInfo material, MaterialSetCallback callback) {
    }

    @Override
    public RenderResult render(int textureId, byte[] imgData, int imgLength, byte[] out, PixelFormat pixFormat) {
        RenderResult finalResult = RenderResult.RENDER_UNKNOWN;

        // Nothing is drawn unless the client is recording, and the caller gets RENDER_UNKNOWN.
        if (!MaterialService.getInstance().isClientRecording()) {
            Logger.print("AudienceMaterialRender", "canRender return false");
            return finalResult;
        }

        ArClientBase client = MaterialService.getInstance().getClient();

        // When the current client is not an AudienceClient, the field keeps the client set on an
        // earlier frame.
        if (client instanceof AudienceClient) {
            audienceClient = (AudienceClient)client;
        }

        if (audienceClient == null) {
            Logger.print("AudienceMaterialRender", "Wrong render, only SenseArAudienceClient use SenseArAudienceMaterialRender");
            return finalResult;
        } else if (audienceClient.getAudienceRender() == null) {
            //set watch callback
            audienceClient.setAudienceRender(watchCallback);
        }

        frameCount++;

        int[] number = new int[1];

        // handleFrameInfo writes a count into number[0]. With faceFrameLimit 5, a positive count
        // on frame 3 sets faceDetected, while a first positive count on frame 6 does not until
        // onStop resets frameCount.
        audienceClient.handleFrameInfo(needFaceCheck, imgData, number);

        if (!faceDetected) {
            if (frameCount <= faceFrameLimit) {
                if (number[0] > 0) {
                    faceDetected = true;
                }
            }
        }

        currentAd = audienceClient.getCurrentAd();

        // Without detection or an ad, any native material is cleared, but the camera frame is
        // still rendered.
        if (!faceDetected || currentAd == null) {
            applyMaterialPath(null, null);
            finalResult = renderWithAd(textureId, imgData, imgLength, out, pixFormat);
            Logger.log("AudienceMaterialRender", "isFaceInFistNumFrames=" + faceDetected + ";mNeedRenderMaterial="
                    + currentAd);
        } else {
            // First ad of a run: adopt it and leave startTime at -1 until its package is set.
            if (materialState.material == null) {
                materialState.reset();
                materialState.material = currentAd;
                materialState.durationLimit = currentAd.durationMs;
            } else if (!materialState.material.id.equals(currentAd.id)) {
                Logger.log("AudienceMaterialRender", "change Ns material");
                long duration = System.currentTimeMillis() - materialState.startTime;
                //duration report per material, only for a run that actually started
                if (materialState.startTime != -1 && audienceClient != null) {
                    audienceClient.onEffectFinished(materialState.material.id, AdType.AudienceNsAd.getValue(), duration);
                }
                if (materialState.startTime != -1 && listener != null) {
                    listener.onMaterialEnd(materialState.material);
                }
                Logger.log("AudienceMaterialRender", "last material render " + duration);
                materialState.reset();
                materialState.material = currentAd;
                materialState.durationLimit = currentAd.durationMs;
            }

            // A started ad ends once its time is used up: with durationLimit 5000 and a start at
            // 10000 ms, the frame at 15000 ms finishes it. This path reports the ad's own type,
            // clears the native material and returns early. If the client still offers the same
            // ad, the next frame adopts it again and it restarts.
            if (materialState.startTime != -1) {
                long duration = System.currentTimeMillis() - materialState.startTime;
                if (isForceStopped() || duration >= materialState.durationLimit) {
                    Logger.log("AudienceMaterialRender", isForceStopped() ? "force stop" : "Ns Ad finish render");
                    if (audienceClient != null) {
                        audienceClient.onEffectFinished(materialState.material.id, materialState.material.type, duration);
                    }
                    if (listener != null) {
                        listener.onMaterialEnd(materialState.material);
                    }
                    Logger.log("AudienceMaterialRender", "material render " + duration);
                    materialState.reset();
                    applyMaterialPath(null, null);
                    return renderWithAd(textureId, imgData, imgLength, out, pixFormat);
                }
            }

            // Only a package already in the cache is applied, so the ad waits frame by frame until
            // it is cached. startTime and onMaterialStart follow only a 0 result from
            // applyMaterialPath.
            if (materialState.startTime == -1 && MaterialCache.getInstance(context).isCached(materialState.material.materialFileId)) {
                // set material path
                String path = MaterialCache.getInstance(context).getMaterialPath(materialState.material.materialFileId);
                Logger.log("AudienceMaterialRender", "Set material path: " + path);
                if (path != null) {
                    int ret = applyMaterialPath(path, materialState.material.id);
                    Logger.log("AudienceMaterialRender", "Set material path end " + ret);
                    if (ret == 0) {
                        materialState.startTime = System.currentTimeMillis();
                        if (listener != null) {
                            listener.onMaterialStart(materialState.material);
                        }
                    }
                }
            }

            // Frames where the ad is waiting or running are rendered with whatever material the
            // native side holds.
            finalResult = renderWithAd(textureId, imgData, imgLength, out, pixFormat);
        }

        return finalResult;
    }

    public void setListener(MaterialListener listener) {
        this.listener = listener;
    }

}
