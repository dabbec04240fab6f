/*
 * Fetches member configuration from the API host with no parameters. The reply is parsed as a raw
 * ResponseBean, leaving its data untyped.
 */
package com.yixia.privatechat.network;

import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.base.network.GenericTypeToken;

public abstract class InviteConfigRequest extends JsonApiRequest {
    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.apiHost, "/member/api/get_member_config");
    }

    @Override
    public void onRequestResult(String result) {
        Type responseBeanType = new GenericTypeToken<ResponseBean>() {}.getType();
        responseBean = gson.fromJson(result, responseBeanType);
    }

    public void start() {
        Map<String, String> params = new HashMap<>();
        // No member id is put in the map, so this call does not choose which member's settings
        // come back.
        startRequest(params);
    }

}
