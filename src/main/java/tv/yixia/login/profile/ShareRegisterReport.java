/*
 * Reports a registration that came from a share by sending its uniqid. The reply is parsed as
 * ResponseBean<String>. onFinish casts the data to String and passes it to onShareReported, which
 * does nothing unless overridden.
 */
package tv.yixia.login.profile;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * 用户分享注册上报接口
 */
public class ShareRegisterReport extends JsonApiRequest {
    @Override
    public void onFinish(boolean isSuccess, String msg, Object data) {
        // The cast holds because the type token makes data a String; null passes through.
        onShareReported(isSuccess, msg, (String) data);
    }

    @Override
    public String getPath() {
        return "/common/report/share_register_report";
    }

    @Override
    public void onRequestResult(String content) {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        responseBean = new Gson().fromJson(content, type);
    }

    public void onShareReported(boolean isSuccess, String msg, String data) {
        //for override
    }

    public void reportShareRegister(String uniqId) {
        Map<String, String> params = new HashMap<>();
        // uniqId goes into the map as given, including null.
        params.put("uniqid", uniqId);
        startRequest(params);
    }
}
