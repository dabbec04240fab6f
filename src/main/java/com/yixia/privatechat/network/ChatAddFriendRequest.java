/*
 * Sends a friend request with a message to the relation path on the game host. The reply data is
 * parsed as an untyped Object, so only the result and message have a known shape.
 */
package com.yixia.privatechat.network;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * 聊天小游戏添加好友请求
 */

public abstract class ChatAddFriendRequest extends JsonApiRequest<Object> {


    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost, "/game_shop/api/relation_friends");
    }

    @Override
    public void onRequestResult(String result) {
        Type responseBeanType = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        responseBean = gson.fromJson(result, responseBeanType);
    }


    public void start(long friendlid, String content) {
        Map<String, String> params = new HashMap<>();
        // The id goes under the key friendid, written in decimal by String.valueOf.
        params.put("friendid", String.valueOf(friendlid));
        params.put("content", content);
        startRequest(params);
    }

}
