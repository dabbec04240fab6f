/*
 * Fetches a member's current live data by member id and parses the reply into a ResponseBean of
 * LiveBean.
 */
package tv.garvoza.play.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * 获取新版的直播数据
 */

public abstract class MemberNewLiveRequest extends JsonApiRequest<LiveBean> {

    @Override
    public String getPath() {
        return "/live/api/get_member_new_live";
    }

    @Override
    public void onRequestResult(String response) {
        Type type = new TypeToken<ResponseBean<LiveBean>>() {
        }.getType();
        // A new Gson is built for every reply; an empty reply leaves responseBean null.
        responseBean = new Gson().fromJson(response, type);
    }

    public void loadByMemberId(long memberid) {
        Map<String, String> params = new HashMap<>();
        // The long id is sent as decimal text, so 9001 is sent as "9001".
        params.put("memberid", String.valueOf(memberid));
        startRequest(params);
    }
}
