/*
 * Calls the remove_black friend endpoint for one member: start sends the id as friendid and
 * returns this for chaining, and onRequestResult parses the reply into ResponseBean<String> with
 * Gson.
 */
package com.yixia.privatechat.network;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.base.bean.ResponseBean;

public abstract class RemoveBlackListRequest extends JsonApiRequest<String> {
    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost, "/game_shop/api_friend/remove_black");
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<String>>() {}.getType();
        responseBean = gson.fromJson(result, type);
    }

    public RemoveBlackListRequest start(long memberID) {
        Map<String, String> map = new HashMap<>();
        // The long id is sent in decimal form under friendid, the same key the agree request uses.
        map.put("friendid", String.valueOf(memberID));
        startRequest(map);
        return this;
    }
}
