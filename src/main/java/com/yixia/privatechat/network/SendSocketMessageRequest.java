/*
 * Posts a client message to the client_message HTTP endpoint with msg_type, receiver_id and msg,
 * then parses the reply into ResponseBean<Object>. The data part is therefore whatever Gson makes
 * of untyped JSON: maps, lists or primitives.
 */
package com.yixia.privatechat.network;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.base.bean.ResponseBean;

/**
 * Websocket消息发送接口
 */
public abstract class SendSocketMessageRequest extends JsonApiRequest<Object> {

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost, "/game_shop/games_match/client_message");
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Object>>() {}.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * Returns void, so the request object is not handed back for chaining.
     */
    public void start(String msgType, String receiverID, String msg) {
        Map<String, String> map = new HashMap<>();
        map.put("msg_type", msgType);
        map.put("receiver_id", receiverID);
        map.put("msg", msg);
        startRequest(map);
    }
}
