/*
 * Cancels a pending game match by posting to the cancel path on the game host, and parses the
 * reply into an AcceptMatchBean. start always sends game_id and target_member_id, and adds
 * match_id and uuid only when each has text.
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

public abstract class CancelMatchRequest extends JsonApiRequest<AcceptMatchBean> {
    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost, "/game_shop/games_match/cancel_match");
    }

    @Override
    public void onRequestResult(String result) {
        Type responseBeanType = new TypeToken<ResponseBean<AcceptMatchBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, responseBeanType);
    }

    public void start(String game_id, String match_id, String target_member_id, String uuid) {
        Map<String, String> params = new HashMap<>();
        params.put("game_id", game_id);
        // A null or empty match_id or uuid is left out of the map rather than sent blank. game_id
        // and target_member_id are put even when null, which HashMap accepts.
        if (!TextUtils.isEmpty(match_id)) {
            params.put("match_id", match_id);
        }
        if (!TextUtils.isEmpty(uuid)) {
            params.put("uuid", uuid);
        }

        params.put("target_member_id", target_member_id);
        startRequest(params);

    }

}
