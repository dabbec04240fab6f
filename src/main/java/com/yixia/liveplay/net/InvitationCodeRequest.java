/*
 * Redeems an invitation code by sending it as invitationcode, and parses the reply into a
 * ResponseBean whose data is a plain String. The URL is AppRunState.baseEntry plus a fixed route,
 * so getPath is empty, and callers use a subclass of this abstract class.
 */
package com.yixia.liveplay.net;

import com.google.gson.reflect.TypeToken;
import com.yixia.liveshow.AppRunState;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

public abstract class InvitationCodeRequest extends JsonApiRequest<String> {

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getRequestUrl() {
        return AppRunState.baseEntry + "/app__www/million_answer/setup_invitation_by_invitationcode";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<String>>() {}.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void requestInvitation(String code) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("invitationcode", code);
        startRequest(params);
    }
}
