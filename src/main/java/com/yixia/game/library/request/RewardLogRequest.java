/*
 * Pages through the reward log on the game_shop endpoint of the fun host, parsing each reply into
 * a ResponseBean that wraps a ResponseDataBean of LiveGameHistoryBean.
 */
package com.yixia.game.library.request;

import com.google.gson.reflect.TypeToken;
import tv.garvoza.play.bean.LiveGameHistoryBean;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.JsonApiRequest;

public abstract class RewardLogRequest extends JsonApiRequest<ResponseDataBean<LiveGameHistoryBean>> {


    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost, "/game_shop/api/reward_log");
    }

    @Override
    public void onRequestResult(String data) {
        // Both generic layers must be in the TypeToken so that Gson builds LiveGameHistoryBean
        // items.
        Type responseType = new TypeToken<ResponseBean<ResponseDataBean<LiveGameHistoryBean>>>() {
        }.getType();
        responseBean = gson.fromJson(data, responseType);
    }


    /**
     * Starts the request at once and returns this for chaining; setPage(2, 20) sends page "2" and
     * limit "20".
     */
    public RewardLogRequest setPage(int page,int size) {
        Map<String,String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(size));
        startRequest(params);
        return this;
    }
}
