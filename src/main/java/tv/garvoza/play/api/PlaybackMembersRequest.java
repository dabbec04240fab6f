/*
 * Fetches the members present in a replay, 50 per page, from the playback host, then removes the
 * anchor from the parsed list before it is kept. loadPlaybackMembers must run first, because it
 * stores the LiveBean whose memberid onRequestResult compares each entry against.
 */
package tv.garvoza.play.api;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.AppUrls;
import com.valvivio.im.bean.UserBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * 回放中所有用户列表
 */
public abstract class PlaybackMembersRequest extends JsonApiRequest<ResponseDataBean<UserBean>> {


    /**
     * Set by loadPlaybackMembers and read when the reply is parsed; each new call replaces it.
     */
    private LiveBean liveBean;

    @Override
    public String getPath() {
        return "/live/api/get_live_playback_members";
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.playbackHost, getPath());
    }

    @Override
    public void onRequestResult(String json) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<UserBean>>>() {
        }.getType();
        responseBean = gson.fromJson(json, type);
        if (responseBean != null && responseBean.getData() != null) {
            List<UserBean> list = responseBean.getData().getList();
            // 去掉主播本人
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getMemberid() == liveBean.getMemberid()) {
                    list.remove(i);
                }
            }
        }
    }

    public void loadPlaybackMembers(LiveBean bean, int page) {
        this.liveBean = bean;
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("scid", bean.getScid());
        map.put("limit", "50");
        startRequest(map);
    }
}
