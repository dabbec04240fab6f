/*
 * Looks up a member's match information for a game. fetchMemberInfo sends the game id and the
 * member id and starts the request. onRequestResult parses the reply into a MatchInfoBean held in
 * responseBean.
 */
package com.yixia.live.request.gamematch;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.MatchInfoBean;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * 查询用户的匹配信息
 */
public abstract class MemberMatchInfoRequest extends JsonApiRequest<MatchInfoBean> {
    @Override
    public String getPath() {
        return null;
    }


    @Override
    public String getRequestUrl() {
        // Built from AppUrls.scheme, AppUrls.funHost and a fixed path.
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost, "/game_shop/games_match/member_info");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<MatchInfoBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void fetchMemberInfo(String gameId, String memberId) {
        Map<String, String> params = new HashMap<>();
        params.put("game_id", gameId);
        // The member id is passed as a String and sent as given, with no check for null or empty.
        params.put("member_id", memberId);
        startRequest(params);
    }

}
