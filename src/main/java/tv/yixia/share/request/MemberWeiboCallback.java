package tv.yixia.share.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * Shares a video or game page (by its id) to the member's bound Weibo account from the server
 * side; "share" is the kind chosen by the caller. Subclasses forward onFinish to onResult.
 */
public abstract class MemberWeiboCallback extends JsonApiRequest<MemberBean> {

    @Override
    public String getPath() {
        return "/member/api/share_weibo";
    }

    @Override
    public void onRequestResult(String content) {
        Type type = new TypeToken<ResponseBean<MemberBean>>() {
        }.getType();
        responseBean = gson.fromJson(content, type);
    }

    public void onResult(boolean success, String reason, MemberBean result) {
    }

    public void request(String id, String share) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(MemberBean.getInstance().getMemberid()));
        params.put("id", id);
        params.put("share", share);
        startRequest(params);
    }
}
