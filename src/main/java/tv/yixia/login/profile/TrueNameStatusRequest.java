/*
 * Requests a member's real-name verification status and current verification details.
 * requestAuthStatus sends "memberid", and onRequestResult parses the reply with the inherited gson
 * into ResponseBean<TrueNameApproveBean>.
 */
package tv.yixia.login.profile;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.yixia.login.bean.TrueNameApproveBean;

/**
 * 获取认证状态及当前认证信息
 */
public abstract class TrueNameStatusRequest extends JsonApiRequest<TrueNameApproveBean> {
    @Override
    public String getPath() {
        return "/member/api/member_isauthed";
    }

    @Override
    public void onRequestResult(String content) {
        Type type = new TypeToken<ResponseBean<TrueNameApproveBean>>() {}.getType();
        responseBean = gson.fromJson(content, type);
    }

    public void requestAuthStatus(long memberId) {
        Map<String, String> params = new HashMap<>();
        // The id is sent as a decimal string; 42L becomes "42".
        params.put("memberid", String.valueOf(memberId));
        startRequest(params);
    }
}
