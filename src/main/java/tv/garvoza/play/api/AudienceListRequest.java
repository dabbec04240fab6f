/*
 * Fetches the members currently online in one live room. queryByScid sends the room's scid, and
 * onRequestResult turns the JSON reply into a ResponseBean wrapping an AudienceListBean, stored in
 * the inherited responseBean field.
 */
package tv.garvoza.play.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.play.bean.AudienceListBean;

public abstract class AudienceListRequest extends JsonApiRequest<AudienceListBean> {

    @Override
    public String getPath() {
        return "/live/api/get_live_online_members_card";
    }

    @Override
    public void onRequestResult(String response) {
		// The anonymous TypeToken subclass keeps the full generic type, so Gson builds an
		// AudienceListBean inside the ResponseBean instead of a plain map.
		Type type = new TypeToken<ResponseBean<AudienceListBean>>() {
		}.getType();
		// A fresh Gson is made on each reply; an empty reply gives a null responseBean.
		responseBean = new Gson().fromJson(response, type);
    }

    /**
     * 查询在线观众列表
     */
    public void queryByScid(String scid) {
        Map<String, String> params = new HashMap<>();
        params.put("scid", scid);
        startRequest(params);
    }
}
