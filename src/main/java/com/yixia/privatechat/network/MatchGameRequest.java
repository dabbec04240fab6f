/*
 * Asks the game host to start a match for a game and parses the reply into a ToMatchBean; start
 * sends game_id, num, target_member_id, uuid and chat.
 */
package com.yixia.privatechat.network;

import com.google.gson.reflect.TypeToken;
import com.yixia.privatechat.bean.ToMatchBean;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

public abstract class MatchGameRequest extends JsonApiRequest<ToMatchBean> {

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost, "/game_shop/games_match/match");
    }


    @Override
    public void onRequestResult(String result) {
        Type responseBeanType = new TypeToken<ResponseBean<ToMatchBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, responseBeanType);
    }

    public void start(String game_id, String num, String target_member_id, String uuid, String chat) {
        Map<String, String> params = new HashMap<>();
        // Unlike the accept and cancel calls, every value is put without an empty check, so a null
        // or empty uuid or chat still goes into the map.
        params.put("game_id", game_id);
        params.put("num", num);
        params.put("target_member_id", target_member_id);
        params.put("uuid", uuid);
        params.put("chat", chat);
        startRequest(params);
    }
}
