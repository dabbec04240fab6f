package com.sensetime.sensear.utils;

import com.sensetime.sensear.MaterialInfo;
import com.sensetime.sensear.SenseArActionInfo;
import com.sensetime.sensear.constant.ApiKeys;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前素材显示期间检测到的动作记录，素材结束时随上报一起发送
 */
public class ActionLog {

    private MaterialInfo material;
    private JSONArray actions = new JSONArray();

    /** A new material starts a new log. */
    public synchronized void setMaterial(MaterialInfo material) {
        this.material = material;
        this.actions = new JSONArray();
    }

    /** Records the first hand and face action of a result, when it belongs to the current material. */
    public synchronized void addAction(SenseArActionInfo action, MaterialInfo material) {
        if (this.material == null || material == null || !String.valueOf(material.id).equals(this.material.id)) {
            return;
        }
        int hand = action.handAction != null && action.handCount > 0 ? action.handAction[0] : 0;
        int face = action.faceAction != null && action.faceCount > 0 ? action.faceAction[0] : 0;
        if (hand == 0 && face == 0) {
            return;
        }
        JSONObject o = new JSONObject();
        try {
            o.put(ApiKeys.ACTION_TYPE, hand | face);
            o.put(ApiKeys.TIMESTAMP, System.currentTimeMillis());
        } catch (JSONException e) {
            return;
        }
        actions.put(o);
    }

    public synchronized JSONArray toJsonArray() {
        return actions;
    }
}
