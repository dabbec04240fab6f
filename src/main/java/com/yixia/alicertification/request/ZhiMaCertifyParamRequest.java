/*
 * Defines an abstract request that asks the server for certification parameters.
 * requestCertifyParam posts an ID number and a real name to get_certify_param under
 * AppRunState.baseEntry. The JSON reply is read into a ResponseBean of ZhiMaAuthenBean.
 */
package com.yixia.alicertification.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.alicertification.bean.ZhiMaAuthenBean;
import com.yixia.liveshow.AppRunState;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * 请求 authen param
 */
public abstract class ZhiMaCertifyParamRequest extends JsonApiRequest<ZhiMaAuthenBean> {

    @Override
    public String getRequestUrl() {
        return AppRunState.baseEntry + "/goldapp/api_auth/get_certify_param";
    }

    @Override
    public String getPath() {
        return "";
    }

    /**
     * The anonymous TypeToken subclass keeps the generic argument, so Gson fills a ZhiMaAuthenBean
     * inside the wrapper.
     */
    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ZhiMaAuthenBean>>() {
        }.getType();
        responseBean = (ResponseBean) (gson.fromJson(result, type));
    }

    /**
     * The ID number comes first and the name second, which is the reverse of
     * ManuAuthRequest.commitManualAuth, so callers should check the order they pass.
     */
    public void requestCertifyParam(String identification, String truename) {
        Map<String, String> params = new HashMap<>();
        params.put("identification", identification);
        params.put("truename", truename);
        startRequest(params);
    }

}
