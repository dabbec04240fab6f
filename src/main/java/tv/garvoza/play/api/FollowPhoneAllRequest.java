/*
 * Asks the server to follow all accounts in one call, with no parameters. The String reply is
 * parsed into responseBean, and onFinish forwards it to onFollowResult, which does nothing unless
 * a subclass overrides it.
 */
package tv.garvoza.play.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

public class FollowPhoneAllRequest extends JsonApiRequest {

    @Override
    public void onFinish(boolean success, String errorMsg, Object data) {
        // The cast to String matches the ResponseBean<String> type parsed below.
        onFollowResult(success, errorMsg, (String) data);
    }

    @Override
    public String getPath() {
        return "/member/api/follow_phone_all";
    }

    @Override
    public void onRequestResult(String response) {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        responseBean = new Gson().fromJson(response, type);
    }

    /**
     * 关注全部结果回调
     *
     * @param success 是否成功
     * @param errMsg  消息
     * @param data    数据
     */
    public void onFollowResult(boolean success, String errMsg, String data) {
    }

    public void followAll() {
        Map<String, String> params = new HashMap<>();
        // An empty map is sent because the endpoint takes no caller-supplied parameters.
        startRequest(params);
    }
}
