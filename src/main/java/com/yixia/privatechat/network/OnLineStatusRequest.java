/*
 * Queries online status for members: start posts the members string and returns this, and
 * onRequestResult parses the reply with Gson into ResponseBean<OnLineStatusBean>.
 */
package com.yixia.privatechat.network;

import com.google.gson.reflect.TypeToken;
import com.yixia.privatechat.bean.OnLineStatusBean;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.base.bean.ResponseBean;

public abstract class OnLineStatusRequest extends JsonApiRequest<OnLineStatusBean> {
    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost, "/game_shop/api_location/online");
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<OnLineStatusBean>>() {}.getType();
        responseBean = gson.fromJson(result, type);
    }

    public OnLineStatusRequest start(String members) {
        Map<String, String> map = new HashMap<>();
        // No splitting or checking happens here; the string is sent exactly as the caller built
        // it.
        map.put("members", members);
        startRequest(map);
        return this;
    }
}
