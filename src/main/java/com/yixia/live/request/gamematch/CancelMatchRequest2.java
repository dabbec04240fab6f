/*
 * Cancels a game match on the fun host. cancelMatch builds the query, leaving out the optional ids
 * when they are empty, and starts the request. onRequestResult parses the reply into a
 * ResponseBean with a plain Object payload.
 */
package com.yixia.live.request.gamematch;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * 取消匹配
 */
public abstract class CancelMatchRequest2 extends JsonApiRequest<Object> {
    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        // Built from AppUrls.scheme, AppUrls.funHost and a fixed path.
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost, "/game_shop/games_match/cancel_match");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void cancelMatch(String gameId, String matchId, String targetMemberId, String uuid) {
        Map<String, String> params = new HashMap<>();
        params.put("game_id", gameId);
        // TextUtils.isEmpty is true for both null and "", so a matchId of "" leaves the match_id
        // key out of the query entirely.
        if (!TextUtils.isEmpty(matchId)) {
            params.put("match_id", matchId);
        }
        if (!TextUtils.isEmpty(uuid)) {
            params.put("uuid", uuid);
        }
        // game_id and target_member_id are always put, even when they are null or empty.
        params.put("target_member_id", targetMemberId);
        startRequest(params);
    }

}
