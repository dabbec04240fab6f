/*
 * Pages through a reward log on the fun host. withPage posts page and limit to
 * game_shop/api/reward_log, and the reply is parsed into a ResponseBean holding a ResponseDataBean
 * of LiveGameHistoryBean. That is the same item type LiveGameHistoryRequest uses.
 */
package tv.garvoza.play.api;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.play.bean.LiveGameHistoryBean;

public abstract class RewardLogRequest extends JsonApiRequest<ResponseDataBean<LiveGameHistoryBean>> {

    @Override
    public String getPath() {
        // getRequestUrl builds the whole address from scheme, funHost and path, so no path is
        // supplied here.
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost, "/game_shop/api/reward_log");
    }

    @Override
    public void onRequestResult(String reqResult) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<LiveGameHistoryBean>>>() {
        }.getType();
        responseBean = gson.fromJson(reqResult, type);
    }

    /**
     * Both values go out as decimal strings, so page 3 and limit 20 send "3" and "20". The request
     * is already started when this is returned.
     */
    public RewardLogRequest withPage(int page, int limit) {
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(limit));
        startRequest(map);
        return this;
    }

}
