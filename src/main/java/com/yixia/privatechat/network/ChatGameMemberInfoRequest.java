/*
 * Fetches a member's game-related profile: start sends memberid, and onRequestResult keeps the raw
 * text in result and then parses it with Gson into ResponseBean<ChatGameMemberBean>.
 */
package com.yixia.privatechat.network;

import com.google.gson.reflect.TypeToken;
import com.yixia.privatechat.bean.ChatGameMemberBean;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.base.bean.ResponseBean;

public abstract class ChatGameMemberInfoRequest extends JsonApiRequest<ChatGameMemberBean> {
    private String result;

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost, "/game_shop/api_friend/get_member_info");
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public void onRequestResult(String result) {
        // The raw body is stored before parsing, so it holds the latest response text whatever
        // Gson produces.
        this.result = result;
        Type type = new TypeToken<ResponseBean<ChatGameMemberBean>>() {}.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void start(String memberID) {
        Map<String, String> map = new HashMap<>();
        // memberID is sent unchanged; a null id goes into the HashMap as a null value.
        map.put("memberid", memberID);
        startRequest(map);
    }
}
