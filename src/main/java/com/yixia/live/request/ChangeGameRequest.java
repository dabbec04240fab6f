/*
 * Asks the game-match service to switch the game for a match with a target member, sending match
 * type, game id and target member id, and parses a reply whose data is an untyped Object.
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
 * 切换游戏接口
 */
public abstract class ChangeGameRequest extends JsonApiRequest<Object> {
    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        // The whole URL, endpoint path included, is joined here from the scheme and host held in
        // AppUrls, which is why getPath returns null.
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost, "/game_shop/games_match/change_game");
    }

    @Override
    public void onRequestResult(String res) {
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        responseBean = gson.fromJson(res, type);
    }

    /**
     * 切换游戏接口
     */
    public void requestChangeGame(int matchType, String gameID, String memberID) {
        Map<String, String> param = new HashMap<>();
        param.put("match_type", String.valueOf(matchType));
        param.put("game_id", gameID);
        param.put("target_member_id", memberID);

        startRequest(param);
    }
}
