/*
 * Asks the server to match a game for the member. requestMatch puts all five arguments into the
 * query and starts the request. onRequestResult parses the reply into a ToMatchBean held in
 * responseBean.
 */
package com.yixia.live.request.gamematch;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.ToMatchBean;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * 请求匹配
 */
public abstract class MatchRequest extends JsonApiRequest<ToMatchBean> {
    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        // Built from AppUrls.scheme, AppUrls.funHost and a fixed path.
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost, "/game_shop/games_match/match");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ToMatchBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void requestMatch(String gameId, String num, String targetMemberId, String matchId, int chat) {
        Map<String, String> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("num", num);
        params.put("target_member_id", targetMemberId);
        // match_id is always put, even when it is null or empty, whereas CancelMatchRequest2
        // leaves out an empty one.
        params.put("match_id", matchId);
        // chat is the only int argument; String.valueOf turns, for example, 1 into "1".
        params.put("chat", String.valueOf(chat));
        startRequest(params);
    }

}
