/*
 * Requests a user's peerage star data. memberid and level go to get_user_peerage_star, and the
 * reply is parsed into a ResponseBean of MedalCoolBean. The request method returns itself after
 * starting, so callers can chain.
 */
package tv.garvoza.play.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.play.bean.MedalCoolBean;

/**
 * 获取等级的Request
 */
public abstract class PeerageStarRequest extends JsonApiRequest<MedalCoolBean> {
    @Override
    public String getPath() {
        return "/peerage/api/get_user_peerage_star";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<MedalCoolBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public PeerageStarRequest requestPeerageStar(String memberid,String level) {
        Map<String, String> map = new HashMap<>();
        map.put("memberid", memberid);
        // level is sent as the caller's string, without conversion.
        map.put("level",level);
        startRequest(map);
        return this;
    }
}
