/*
 * Defines an abstract request that posts a biz_no and certinfo pair to the decrypt_verify_sign
 * endpoint under AppRunState.baseEntry. The JSON reply is deserialized into a ResponseBean that
 * wraps a DecryptVerifyBean and is kept in responseBean.
 */
package com.yixia.alicertification.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.alicertification.bean.DecryptVerifyBean;
import com.yixia.liveshow.AppRunState;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

public abstract class DecryptVerifyRequest extends JsonApiRequest<DecryptVerifyBean> {

    @Override
    public String getRequestUrl() {
        return AppRunState.baseEntry + "/goldapp/api_auth/decrypt_verify_sign";
    }

    @Override
    public String getPath() {
        return "";
    }

    /**
     * The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson builds a
     * DecryptVerifyBean inside the wrapper instead of a generic map.
     */
    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<DecryptVerifyBean>>() {
        }.getType();
        responseBean = (ResponseBean) (gson.fromJson(result, type));
    }

    /**
     * The two values go out under the server's key names biz_no and certinfo. A fresh map is built
     * on each call.
     */
    public void decryptVerify(String bizNo, String certInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("biz_no", bizNo);
        params.put("certinfo", certInfo);
        startRequest(params);
    }

}
