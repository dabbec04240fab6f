package tv.yixia.share.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * Shares a live room to the member's bound Weibo account from the server side (the server posts
 * with the stored Weibo token). Subclasses forward onFinish to onResult.
 */
public abstract class MemberCallback extends JsonApiRequest<MemberBean> {

    @Override
    public String getPath() {
        return "/member/api/share_live_weibo";
    }

    @Override
    public void onRequestResult(String content) {
        Type type = new TypeToken<ResponseBean<MemberBean>>() {
        }.getType();
        responseBean = gson.fromJson(content, type);
    }

    /**
     * Hook for subclasses; the reply's member is the caller's refreshed profile.
     */
    public void onResult(boolean success, String reason, MemberBean result) {
    }

    public void request(LiveBean liveBean) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(MemberBean.getInstance().getMemberid()));
        params.put("scid", liveBean.getScid());
        startRequest(params);
    }
}
