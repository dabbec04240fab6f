/*
 * Binds a phone number to the account by sending mobile, checkcode and country to the
 * relate-mobile path. The raw reply is logged, then parsed into a string-typed ResponseBean stored
 * in responseBean.
 */
package tv.garvoza.play.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.base.util.LogUtil;

//绑定手机号
public abstract class RelateMobileRequest extends JsonApiRequest<String> {


    @Override
    public String getPath() {
        return "/member/api/relate_mobile";
    }

    @Override
    public void onRequestResult(String json) {
        LogUtil.log("RelatePhoneRequest",json);
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        responseBean = gson.fromJson(json, type);
    }

    /**
     * 绑定手机号
     */
    public void relateMobile(String phoneNum, String checkCode,String country) {
        Map<String, String> params = new HashMap<>();
        // All three values go out as given; no format check on the number, code or country is made
        // here.
        params.put("mobile",phoneNum);
        params.put("checkcode",checkCode);
        params.put("country",country);
        startRequest(params);
    }
}
