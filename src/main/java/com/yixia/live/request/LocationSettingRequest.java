package com.yixia.live.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.LocationSettingBean;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * Reads who may see the member's distance (distance_state "0" everyone, "1" friends, "2" no one;
 * unset reads as everyone) from the member's settings.
 */
public abstract class LocationSettingRequest extends JsonApiRequest<LocationSettingBean> {
    @Override
    public String getPath() {
        return "/member/api/get_member_config";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<LocationSettingBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void start() {
        startRequest(new HashMap<String, String>());
    }
}
