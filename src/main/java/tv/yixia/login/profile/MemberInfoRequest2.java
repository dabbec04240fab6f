/*
 * Requests a logged-in member's profile by member id. requestMemberInfo sends the single
 * "memberid" parameter, and onRequestResult parses the whole reply with the inherited gson into
 * ResponseBean<MemberBean>. Subclasses receive the parsed bean through onFinish.
 */
package tv.yixia.login.profile;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * 个人信息获取-登陆后进行请求
 */
public abstract class MemberInfoRequest2 extends JsonApiRequest<MemberBean> {
    @Override
    public String getPath() {
        return "/member/api/get_member_info_login_after";
    }

    @Override
    public void onRequestResult(String content) {
        Type type = new TypeToken<ResponseBean<MemberBean>>() {}.getType();
        // Result, msg and data all come from Gson, and JSON keys the beans lack are ignored.
        responseBean = gson.fromJson(content, type);
    }

    public void requestMemberInfo(String memberId) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", memberId);
        startRequest(params);
    }
}
