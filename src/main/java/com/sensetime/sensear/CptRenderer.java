/*
 * Tracks an ad material through rendering and reports its display, trigger action and completion.
 * onMaterialChanged starts a fresh RenderState for each new uncompleted AdMaterial, onActionInfo
 * keeps the latest detected actions, and onRenderFinish passes the first hand and face action
 * codes to reportRenderResult. That method marks the ad shown once its minimum time has passed and
 * marks the action done when a detected code maps to the expected type. When both are true, it
 * sends one finish report to the server.
 */
package com.sensetime.sensear;

import com.sensetime.sensear.constant.ApiKeys;
import com.sensetime.sensear.constants.ErrorMessages;
import com.sensetime.sensear.util.FlagMapper;
import com.sensetime.sensear.util.Logger;
import com.sensetime.sensear.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

// CPT Render logic for ar render
class CptRenderer implements RenderCallback {
    private static String logTag = "CPTRender";
    private RenderState state = new RenderState();
    private MaterialRender.MessageListener listener;
    /**
     * Latest action detections from onActionInfo; onRenderFinish reads only the first element and
     * its first hand and face codes.
     */
    private SenseArActionInfo[] actionInfos;
    /**
     * Last AdMaterial seen, used to skip restarting the state when the same material id arrives
     * again.
     */
    private AdMaterial currentMaterial;

    public CptRenderer() {
    }

    // report render state
    private void reportRenderResult(MaterialRender.RenderResult ret, int faceType, int handType) {
        // A failed render wipes the state, including materialId, so later frames return early
        // until onMaterialChanged begins a different ad.
        if (ret != MaterialRender.RenderResult.RENDER_SUCCESS) {
            state.reset();
            return;
        }

        if (state.materialId == null) {
            return;
        }

        state.faceType = faceType;
        state.handType = handType;
        long endTime = System.currentTimeMillis();
        // check show finished
        if (!state.reported && endTime - state.startTime >= state.minDuration) {
            state.endTime = endTime;
            if (listener != null) listener.onAdShow(state.materialId);
            state.reported = true;
        }

        // check action finished
        if (state.finished || state.expectedType == -1) {
            state.finished = true;
        } else if (FlagMapper.toFlag(state.handType) == state.expectedType ||
                FlagMapper.toFlag(state.faceType) == state.expectedType) {
            if (listener != null) listener.onAdAction(state.materialId);
            state.finished = true;
        }

        // The finish report goes out only once per ad, after both show and action are done.
        if (!state.reported || !state.finished || state.submitted) return;

        // report finished
        ArClientBase client = MaterialService.getInstance().getClient();

        if (client == null) return;

        // The callback reports the materialId taken when the request is sent.
        final String reportedId = state.materialId;
        ApiClient.getInstance().reportAdFinish(client.appKey, reportedId, new ApiClient.ObjectCallback() {
            @Override
            public void onResult(JSONObject response, int retCode) {
                if (response == null) {
                    Logger.warn(logTag, "ad finish report return nothing");
                    if (listener != null)
                        listener.onAdFinishReport(reportedId, retCode, retCode + "");
                } else {
                    try {
                        int code = response.getInt(ApiKeys.ERROR_CODE);
                        if (listener != null) {
                            Logger.debug(logTag, "ad finish report return code " + code + "(" + ErrorMessages.getMessage(code) + ")");
                            listener.onAdFinishReport(reportedId, code, ErrorMessages.getMessage(code));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.warn(logTag, "JSON EXCEPTION : " + e.toString());
                    }
                }
            }
        });

        // Set right after sending, not in the callback, so later frames do not send a second
        // report while the request is in flight.
        state.submitted = true;
    }


    /**
     * Resets all tracking for a new ad; minShowTime is in seconds and is stored as milliseconds.
     */
    private void beginAdState(String materialId, long minShowTime, int expectedType) {
        state.reset();
        state.materialId = materialId;
        state.expectedType = expectedType;
        state.startTime = System.currentTimeMillis();
        state.minDuration = minShowTime * 1000L;
    }

    @Override
    public void onRenderStart() {

    }

    @Override
    public void onMaterialChanged(MaterialInfo material) {
        if (material instanceof AdMaterial) {
            AdMaterial adMaterial = (AdMaterial) material;
            if (!adMaterial.completed &&
                    (currentMaterial == null || !material.id.equals(currentMaterial.id))) {
                if (adMaterial.triggerActions != null && adMaterial.triggerActions.length > 0) {
                    int type = adMaterial.triggerActions[0].actionId;
                    // An action id that FlagMapper.checkFlag rejects is treated as -1, so the ad
                    // is tracked as display-only.
                    type = FlagMapper.checkFlag(type) == -1 ? -1 : type;
                    beginAdState(adMaterial.id, adMaterial.adMinShowTime, type);
                } else {
                    // no target action to trigger, just wait ad play over
                    beginAdState(adMaterial.id, adMaterial.adMinShowTime, -1);
                }
            }
            currentMaterial = adMaterial;
        }
    }

    @Override
    public void onPreRender(MaterialRender renderer, MaterialInfo material) {

    }

    @Override
    public void onRenderFinish(MaterialRender renderer, MaterialRender.RenderResult ret) {
        // -1 is kept when there is no first action info or its hand or face count is zero.
        int handType = -1;
        int faceType = -1;
        if (actionInfos != null && actionInfos.length > 0 && actionInfos[0] != null) {
            handType = (actionInfos[0].handAction != null && actionInfos[0].handCount > 0) ?
                    actionInfos[0].handAction[0] : -1;
            if (actionInfos[0].faceAction != null && actionInfos[0].faceCount > 0) {
                faceType = actionInfos[0].faceAction[0];
            }
        }
        if (currentMaterial instanceof AdMaterial) {
            AdMaterial adMaterial = currentMaterial;
            if (adMaterial != null && !adMaterial.completed)
                reportRenderResult(ret, faceType, handType);
        }
    }

    @Override
    public void onActionInfo(SenseArActionInfo[] infoArray) {
        actionInfos = infoArray;
        return;
    }

    @Override
    public boolean checkFrame(MaterialRender renderer, byte[] rawInfo) {
        return true;
    }

    @Override
    public void onRenderStop() {

    }

    @Override
    public void onClientStart() {

    }

    @Override
    public void onClientStop() {
        // Clears only the action-done flag, so the action must be seen again after a restart; a
        // report already submitted is not resent.
        state.finished = false;
    }

    //  Ad state
    private static class RenderState {
        String materialId;
        long startTime, endTime;
        long minDuration;
        int expectedType, faceType, handType;
        boolean reported;
        boolean finished;
        boolean submitted;

        public RenderState() {
            reset();
        }

        public void reset() {
            materialId = null;
            expectedType = faceType = handType = -1;
            startTime = endTime = minDuration = -1;
            reported = finished = submitted = false;
        }
    }

}
