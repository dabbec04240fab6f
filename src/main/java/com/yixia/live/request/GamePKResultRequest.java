/*
 * Requests the result of a game match once a PK has ended. It sends game, match and request ids to
 * the game-match endpoint and parses the reply into a GamePKEndBean.
 */
package com.yixia.live.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.GamePKEndBean;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * PK结束后接口
 */
public abstract class GamePKResultRequest extends JsonApiRequest<GamePKEndBean> {
    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        // The full URL is built from the AppUrls scheme and host plus the endpoint path; getPath
        // returns null.
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost, "/game_shop/games_match/pk_result");
    }

    @Override
    public void onRequestResult(String res) {
        Type type = new TypeToken<ResponseBean<GamePKEndBean>>() {
        }.getType();
        // An empty reply leaves responseBean null, and malformed JSON throws out of this method.
        responseBean = gson.fromJson(res, type);
    }

    /**
     * PK结束后接口
     */
    public void requestPkResult(String gameID, String matchID, String requestID) {
        Map<String, String> param = new HashMap<>();
        param.put("game_id", gameID);
        param.put("match_id", matchID);
        param.put("request_id", requestID);
        startRequest(param);
    }

}
