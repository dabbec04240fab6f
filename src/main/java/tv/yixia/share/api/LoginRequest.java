package tv.yixia.share.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * Signs in (or binds) with a third-party account on the legacy API; the reply is the member.
 * Platform's ordinal is the open-login type: 0 Weibo, 1 QQ, 2 WeChat.
 */
public abstract class LoginRequest extends JsonApiRequest {

    public enum Platform {
        WEI_BO, QQ, WEI_XIN
    }

    public enum Action {
        LOGIN, BIND
    }

    @Override
    public String getPath() {
        return "/member/api/login_open";
    }

    @Override
    public void onRequestResult(String content) {
        Type type = new TypeToken<ResponseBean<MemberBean>>() {
        }.getType();
        responseBean = gson.fromJson(content, type);
    }

    public void login(String openId, String accessToken, int type, Action action, String refreshTime, String refreshToken) {
        Map<String, String> params = new HashMap<>();
        params.put("openid", openId);
        params.put("token", accessToken);
        params.put("type", String.valueOf(type));
        params.put("action", action.name().toLowerCase(Locale.ROOT));
        params.put("refreshtime", refreshTime);
        params.put("refreshtoken", refreshToken);
        startRequest(params);
    }
}
