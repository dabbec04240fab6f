/*
 * Fetches the details of one match in a game. fetchMatchInfo sends the game id and the match id
 * and starts the request. onRequestResult parses the reply into a MatchSucceedBean held in
 * responseBean.
 */
package com.yixia.live.request.gamematch;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.MatchSucceedBean;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * 获取匹配信息
 */
public abstract class  MatchInfoRequest extends JsonApiRequest<MatchSucceedBean> {
    @Override
    public String getPath() {
        return null;
    }


    @Override
    public String getRequestUrl() {
        // Built from AppUrls.scheme, AppUrls.funHost and a fixed path.
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost, "/game_shop/games_match/match_info");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<MatchSucceedBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void fetchMatchInfo(String gameId, String matchId) {
        Map<String, String> params = new HashMap<>();
        params.put("game_id", gameId);
        // Both ids are sent as given. CancelMatchRequest2, by contrast, leaves out an empty match
        // id.
        params.put("match_id", matchId);
        startRequest(params);

    }

}
