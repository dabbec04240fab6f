/*
 * Asks the auth endpoint whether the current user is authorised and parses the reply into a
 * ResponseBean of CheckUserAuthBean. The request carries no parameters of its own; a subclass
 * reacts to the parsed result.
 */
package com.yixia.liveshow.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.liveshow.AppRunState;
import com.yixia.liveshow.model.CheckUserAuthBean;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

public abstract class CheckUserAuthRequest extends JsonApiRequest<CheckUserAuthBean> {

    @Override
    public String getRequestUrl() {
        return AppRunState.baseEntry + "/goldapp/api_auth/check_user_auth";
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public void onRequestResult(String result) {

        // An anonymous TypeToken subclass keeps the full generic type so Gson can fill the nested
        // CheckUserAuthBean.
        Type type = new TypeToken<ResponseBean<CheckUserAuthBean>>() {
        }.getType();
        this.responseBean = gson.fromJson(result, type);
    }

    public void checkUserAuth() {

        // An empty map is passed rather than null, meaning no form fields are sent.
        startRequest(new HashMap<String, String>());
    }

}
