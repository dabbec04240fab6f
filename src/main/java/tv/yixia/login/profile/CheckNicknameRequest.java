/*
 * Checks a nickname with the server and hands the parsed result to a hook. checkNickname sends the
 * single "nickname" parameter and starts the request. The inherited request flow then calls
 * onRequestResult, which parses the JSON into responseBean, and then onFinish. onFinish casts the
 * data and forwards it to onCheckResult, which subclasses override.
 */
package tv.yixia.login.profile;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.yixia.login.bean.CheckNameBean;

/**
 * 验证昵称合法性
 */
public class CheckNicknameRequest extends JsonApiRequest {
    @Override
    public void onFinish(boolean isSuccess, String msg, Object data) {
        // The cast holds because onRequestResult parses data as CheckNameBean; null data casts to
        // null without error.
        CheckNameBean checkNameBean = (CheckNameBean) data;
        onCheckResult(isSuccess, msg, checkNameBean);
    }

    @Override
    public String getPath() {
        return "/member/api/nickname_check";
    }

    @Override
    public void onRequestResult(String content) {
        Type type = new TypeToken<ResponseBean<CheckNameBean>>() {
        }.getType();
        responseBean = new Gson().fromJson(content, type);
    }

    /**
     * Empty hook for subclasses.
     */
    public void onCheckResult(boolean isSuccess, String msg, CheckNameBean checkNameBean) {

    }

    public void checkNickname(String nickname) {
        Map<String, String> params = new HashMap<>();
        params.put("nickname", nickname);
        startRequest(params);
    }
}
