/*
 * Binds a phone number to the member through the bind_member_phone endpoint. bindPhone sends the
 * number, and onRequestResult parses the reply into responseBean and keeps the raw result code.
 * onFinish then forwards the outcome to the overridable onResult with data cast to String.
 */
package tv.garvoza.play.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

public class BindPhoneRequest extends JsonApiRequest {

    /**
     * Numeric result field of the last reply, read with optInt so a missing field gives 0. It
     * keeps its previous value if the body fails to parse.
     */
    private int resultCode;

    @Override
    public void onFinish(boolean success, String message, Object data) {
        onResult(success, message, (String) data);
    }

    /**
     * No-op hook that subclasses override to receive the outcome.
     */
    public void onResult(boolean success, String message, String data) {

    }

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public String getPath() {
        return "/member/api/bind_member_phone";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        try {
            JSONObject jsonObject = new JSONObject(result);
            resultCode = jsonObject.optInt("result");
            this.responseBean = new Gson().fromJson(result, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定手机号
     */
    public void bindPhone(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        startRequest(params);
    }
}
