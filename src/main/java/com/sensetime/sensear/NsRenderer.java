/*
 * Times how long a timed material stays on screen and reports the duration. onMaterialChanged
 * starts timing a new TimedMaterial, and a non-timed material ends the current one; onRenderFinish
 * ends it once its duration has elapsed and clears the renderer's material. Each ending path goes
 * through reportRender, which sends the time through ApiClient.showAd, tells the listener and
 * resets AdState. onPreRender forces face and background segmentation detection, and checkFrame
 * holds frames back until a face is seen within the first 15 inspected frames.
 */
package com.sensetime.sensear;

import com.sensetime.sensear.constant.ApiKeys;
import com.sensetime.sensear.util.Logger;
import com.sensetime.sensear.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

// The ns (timed material) render flow for ar render
class NsRenderer implements RenderCallback {
    private static String logTag = "NsRender";
    private MaterialRender.MaterialStateListener listener = null;
    private AdState adState = new AdState();
    /**
     * Set once either detection flag is missing and never cleared, so later timed frames keep
     * calling forceDetect.
     */
    private boolean forceDetect = false;
    private long frameCount = 0;
    private boolean faceDetected = false;


    /**
     * Resets the client before the show report, and notifies onMaterialClear before AdState.reset,
     * since the reset nulls the material.
     */
    private void reportRender(String materialId, final int type, final long showTime) {
        if (ApiClient.getInstance() != null) {
            ArClientBase client = MaterialService.getInstance().getClient();
            if (client != null) {
                client.reset();
                ApiClient.getInstance().showAd(client.appKey, null, materialId, type, showTime, null);
            }
        }
        if(listener != null && adState.material != null){
            listener.onMaterialClear(adState.material);
        }
        adState.reset();
        Logger.debug(logTag,"material render "+showTime);
    }

    @Override
    public void onRenderStart() {
        Logger.debug(logTag, "onRenderStart");
    }

    @Override
    public void onMaterialChanged(MaterialInfo material) {
        if (material instanceof TimedMaterial) {  //play material start
            // The same material id arriving again keeps the running timer instead of restarting
            // it.
            if (adState.material != null && adState.material.id.equals(material.id))  // check is old one
                return;

            TimedMaterial adMaterial = (TimedMaterial) material;
            Logger.debug(logTag,"Ns Material set success:"+adMaterial.id);
            adState.reset();
            adState.startTime = System.currentTimeMillis();
            adState.material = adMaterial;
            adState.minShowTime = adMaterial.durationMs;
            if(listener != null){
                listener.onMaterialSet(adState.material);
            }
        } else {  // play material stop
            // A startTime of -1 means nothing is being timed, so a stop without a running material
            // sends no report.
            if (adState.startTime != -1) {
                long curTime = System.currentTimeMillis();
                long adTime = curTime - adState.startTime;
                reportRender(adState.material.id, adState.material.type, adTime);
            }
        }
    }

    @Override
    public void onPreRender(MaterialRender renderer, MaterialInfo material) {
        // set Detect Types
        if (material instanceof TimedMaterial) {
            // The values 1 and 0x10000 are the face and background segmentation flags named in the
            // warnings; missing ones are ORed in.
            int detectTypes = renderer.getDetectType();

            // face detection flag
            if ((renderer.getDetectType() & 1) == 0) {
                forceDetect = true;
                detectTypes |= 1;
                Logger.warn(logTag, "need force ST_MOBILE_FACE");
            }

            // background segmentation flag
            if ((renderer.getDetectType() & 0x10000) == 0) {
                forceDetect = true;
                detectTypes |= 0x10000;
                Logger.warn(logTag, "need force ST_MOBILE_BACKGROUND_SEGMENT");
            }

            if (forceDetect) {
                int ret = renderer.forceDetect(detectTypes);
                Logger.warn(logTag, "forceDetectWithTypes return " + ret);
            }
        }


    }

    @Override
    public void onRenderFinish(MaterialRender renderer, MaterialRender.RenderResult ret) {
        if (adState.startTime != -1) {
            long curTime = System.currentTimeMillis();
            long adTime = curTime - adState.startTime;
            // Example: durationMs 5000 means the first finished frame at least 5000 ms after start
            // reports that elapsed time and clears the material.
            if (adTime >= adState.minShowTime) {
                // ad play finished
                Logger.debug(logTag, "Ns Ad render finish");

                reportRender(adState.material.id, adState.material.type, adTime);

                // clear metaData
                renderer.setMaterial(null, null);
            }
        }
    }

    @Override
    public void onActionInfo(SenseArActionInfo[] infoArray) {
        return;
    }

    @Override
    public boolean checkFrame(MaterialRender renderer, byte[] rawInfo) { // rawInfo: face detect info

        // Once a face is found, every frame passes until onRenderStop or a client start or stop
        // clears the flag.
        if (faceDetected) {
            return true;
        }

        // Empty frame info or a frame count of 15 or more skips parsing; after 15 frames without a
        // face every frame fails until a reset.
        if (rawInfo == null || rawInfo.length == 0 || frameCount >= 15) {
            ++frameCount;
            return faceDetected;
        }

        byte[] bytes = SenseArJni.parseFrameInfo(rawInfo);
        if (bytes == null || bytes.length == 0) {
            ++frameCount;
            return faceDetected;
        }
        // The parsed bytes are read as JSON text; a face count above zero sets faceDetected for
        // all later frames.
        String faceInfo = new String(bytes);

        try {
            JSONObject json = new JSONObject(faceInfo);
            int faceCount = json.optInt(ApiKeys.FACE_COUNT, 0);
            if (faceCount > 0) {
                Logger.debug(logTag, "At " + frameCount + " frame, face detected");
                faceDetected = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ++frameCount;

        return faceDetected;
    }

    @Override
    public void onRenderStop() {
        Logger.debug(logTag, "onRenderStop");
        faceDetected = false;
        frameCount = 0;
        // Stopping rendering reports the partial show time of a running material and ends it.
        if (adState.startTime != -1) {
            long curTime = System.currentTimeMillis();
            long adTime = curTime - adState.startTime;
            Logger.debug(logTag, "onRenderStop, report ad show time");
            if (adState.material != null)
                reportRender(adState.material.id, adState.material.type, adTime);
            adState.reset();
        }
    }

    @Override
    public void onClientStart() {
        Logger.debug(logTag, "onClientStart");
        faceDetected = false;
        frameCount = 0;
    }

    @Override
    public void onClientStop() {
        Logger.debug(logTag, "onClientStop");
        faceDetected = false;
        frameCount = 0;
        // Like onRenderStop, a running material is reported with its elapsed time when the client
        // stops.
        if (adState.startTime != -1) {
            long curTime = System.currentTimeMillis();
            long adTime = curTime - adState.startTime;
            Logger.debug(logTag, "watch stop, report ad show time");
            if (adState.material != null)
                reportRender(adState.material.id, adState.material.type, adTime);
            Logger.debug(logTag,"material render "+adTime);
            adState.reset();
        }
    }


    // Timed Material state
    private static class AdState {
        TimedMaterial material = null;
        long minShowTime = -1;
        long startTime = -1;

        void reset() {
            material = null;
            minShowTime = startTime = -1;
        }
    }

}
