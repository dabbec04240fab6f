package tv.yixia.share.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * Looks a member up by id (member/api/get_member_info). Subclasses get the member in onFinish, or
 * in onResult, which onFinish hands it to.
 */
public abstract class MemberQueryCallback extends JsonApiRequest<MemberBean> {

    @Override
    public String getPath() {
        return "/member/api/get_member_info";
    }

    @Override
    public void onRequestResult(String content) {
        Type type = new TypeToken<ResponseBean<MemberBean>>() {
        }.getType();
        responseBean = gson.fromJson(content, type);
    }

    @Override
    public void onFinish(boolean success, String reason, MemberBean result) {
        onResult(success, reason, result);
    }

    public void onResult(boolean success, String reason, MemberBean result) {
    }

    public void query(String memberId) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", memberId);
        startRequest(params);
    }
}
