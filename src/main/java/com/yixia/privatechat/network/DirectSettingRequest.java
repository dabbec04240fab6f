/*
 * Updates one member setting per call on the API host: start sends invite_set and startMsgState
 * sends person_letter_set, each as the only parameter. The reply is parsed as a raw ResponseBean,
 * so its data has no declared type.
 */
package com.yixia.privatechat.network;

import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.base.network.GenericTypeToken;

public abstract class DirectSettingRequest extends JsonApiRequest{
    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.apiHost, "/member/api/update_member_config");
    }


    @Override
    public void onRequestResult(String result) {
        Type responseBeanType = new GenericTypeToken<ResponseBean>() {}.getType();
        responseBean = gson.fromJson(result, responseBeanType);
    }

    public void start(int invite_set) {
        Map<String, String> params = new HashMap<>();
        // The int is written in decimal by string concatenation; for example, 1 becomes "1".
        params.put("invite_set",invite_set+"");
        startRequest(params);
    }

    public void startMsgState(int state) {
        Map<String, String> params = new HashMap<>();
        params.put("person_letter_set", state+"");
        startRequest(params);
    }
}
