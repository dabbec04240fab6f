/*
 * Fetches configuration, sending slider_version_time as its only parameter, and stores the parsed
 * reply in responseBean as a ResponseBean of ConfigBean. The URL is AppRunState.baseEntry plus a
 * fixed route.
 */
package com.yixia.liveplay.net;

import com.google.gson.reflect.TypeToken;
import com.yixia.liveplay.bean.ConfigBean;
import com.yixia.liveshow.AppRunState;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

public abstract class ConfigRequest extends JsonApiRequest<ConfigBean> {

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getRequestUrl() {
        return AppRunState.baseEntry + "/common/goldapi/config";
    }

    @Override
    public void onRequestResult(String result) {
        // An anonymous TypeToken subclass keeps the generic argument, so Gson builds a ConfigBean
        // inside the wrapper instead of a raw map.
        Type type = new TypeToken<ResponseBean<ConfigBean>>() {}.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void requestConfig(String sliderVersionTime){
        Map<String, String> params = new HashMap<String, String>();
        params.put("slider_version_time", sliderVersionTime);
        startRequest(params);
    }
}
