/*
 * Defines an abstract request that commits a manual identity check. commitManualAuth posts a real
 * name, ID number, phone and a Base64 string to man_auth_commit under AppRunState.baseEntry.
 * onRequestResult reads the JSON reply into a ResponseBean of ManuAuthBean.
 */
package com.yixia.alicertification.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.alicertification.bean.ManuAuthBean;
import com.yixia.liveshow.AppRunState;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

public abstract class ManuAuthRequest extends JsonApiRequest<ManuAuthBean> {

    @Override
    public String getRequestUrl() {
        return AppRunState.baseEntry + "/goldapp/api_auth/man_auth_commit";
    }

    @Override
    public String getPath() {
        return "";
    }

    /**
     * The TypeToken captures the full generic type, so Gson fills a ManuAuthBean inside the
     * wrapper.
     */
    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ManuAuthBean>>() {
        }.getType();
        responseBean = (ResponseBean) (gson.fromJson(result, type));
    }

    /**
     * The argument names differ from the server keys: name is sent as truename, idCard as
     * identification, mobile as phone, and base64 as profile.
     */
    public void commitManualAuth(String name, String idCard, String mobile, String base64) {
        Map<String, String> params = new HashMap<>();
        params.put("truename", name);
        params.put("identification", idCard);
        params.put("phone", mobile);
        params.put("profile", base64);
        startRequest(params);
    }

}
