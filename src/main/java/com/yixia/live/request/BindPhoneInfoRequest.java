/*
 * Fetches a member's bound-phone records one page at a time. requestPhoneInfo sends page, limit
 * and member id. onRequestResult parses the reply into responseBean and also keeps the top-level
 * result code.
 */
package com.yixia.live.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.PhoneInfoBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.JsonApiRequest;

public abstract class BindPhoneInfoRequest extends JsonApiRequest<ResponseDataBean<PhoneInfoBean>> {
    /**
     * Top-level "result" value of the last reply. It is 0 when that field is absent or before any
     * reply has been parsed.
     */
    private int resultCode;

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public String getPath() {
        return "/member/api/get_bind_phone_info";
    }


    @Override
    public void onRequestResult(String res) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<PhoneInfoBean>>>() {
        }.getType();
        try {
            // If the text is not a JSON object, this throws before either field changes; if only
            // the Gson step fails, resultCode is already updated while responseBean keeps its old
            // value.
            JSONObject jsonObject = new JSONObject(res);
            resultCode = jsonObject.optInt("result");
            responseBean = new Gson().fromJson(res, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * description：手机识别码记录
     * <p>
     * page 指定页码
     * limit 每页显示的条数
     * memberid memberid
     */
    public BindPhoneInfoRequest requestPhoneInfo(int page, int limit, Long memberid) {
        Map<String, String> param = new HashMap<>();
        param.put("page", String.valueOf(page));
        param.put("limit", String.valueOf(limit));
        // String.valueOf on a null Long yields the text "null", which is sent as is.
        param.put("memberid", String.valueOf(memberid));
        startRequest(param);
        return this;
    }

}
