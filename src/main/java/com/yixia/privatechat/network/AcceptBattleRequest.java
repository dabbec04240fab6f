/*
 * Sends an accept call for a game match to a fixed path on the game host and parses the reply into
 * an AcceptMatchBean held in responseBean. The class is abstract, so callers subclass it and then
 * call start with the target member, the game and an optional uuid.
 */
package com.yixia.privatechat.network;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.yixia.privatechat.bean.AcceptMatchBean;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

public abstract class AcceptBattleRequest extends JsonApiRequest<AcceptMatchBean> {

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        // The URL joins scheme, host and path with nothing between them, so AppUrls.scheme must
        // carry its own separator.
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost, "/game_shop/games_match/accept_request");
    }


    @Override
    public void onRequestResult(String result) {
        Type responseBeanType = new TypeToken<ResponseBean<AcceptMatchBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, responseBeanType);
    }

    public void start(String target_member_id, String game_id, String uuid) {
        Map<String, String> params = new HashMap<>();
        params.put("target_member_id", target_member_id);
        params.put("game_id", game_id);
        // TextUtils.isEmpty is true for null and for an empty string, so uuid is sent only when it
        // has text; the other two values go in as given.
        if (!TextUtils.isEmpty(uuid)) {
            params.put("uuid", uuid);
        }
        startRequest(params);
    }
}
