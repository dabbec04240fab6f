/*
 * Sends a friend request to a member along with a text message. addFriend puts the id and content
 * into the query and starts the request. onRequestResult parses the reply into a ResponseBean
 * whose payload type is plain Object.
 */
package com.yixia.live.request.friend;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import com.valvivio.framework.AppUrls;

/**
 * 请求建立好友关系
 */
public abstract class FriendRelationRequest extends JsonApiRequest<Object> {
    @Override
    public String getPath() {
        return null;
    }


    @Override
    public String getRequestUrl() {
        // Built from AppUrls.scheme, AppUrls.funHost and a fixed path.
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost, "/game_shop/api/relation_friends");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }




    public void addFriend(long friendid, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("friendid", String.valueOf(friendid));
        // The content is sent exactly as given; a null value is kept in the map, which HashMap
        // allows.
        params.put("content", content);
        startRequest(params);

    }

}
