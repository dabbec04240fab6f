/*
 * Sends acceptance of a game-match request from a target member for a given game, and parses a
 * reply whose body is an untyped Object.
 */
package com.yixia.live.request;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * 接受请求接口
 */
public abstract class GameAcceptRequest extends JsonApiRequest<Object> {
    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        // Scheme, host and endpoint path are all joined here into the full URL; getPath returns
        // null.
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost, "/game_shop/games_match/accept_request");
    }

    @Override
    public void onRequestResult(String res) {
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        // Gson returns null for an empty reply and throws on malformed JSON; this method does not
        // catch that exception.
        responseBean = gson.fromJson(res, type);
    }

    /**
     * 发起请求接口
     */
    public void sendAcceptRequest(String memberID, String gameID) {
        Map<String, String> param = new HashMap<>();
        param.put("target_member_id", memberID);
        param.put("game_id", gameID);

        startRequest(param);
    }
}
