/*
 * Fetches one page of the member's system messages. loadPage builds the query with the page number
 * and a fixed limit, then starts the request. onRequestResult then turns the JSON reply into a
 * typed list held in responseBean for the base request class.
 */
package com.yixia.live.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.SystemMessageBean;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * 系统消息
 */
public abstract class SystemMessageRequest extends JsonApiRequest<ResponseDataBean<SystemMessageBean>> {
    @Override
    public String getPath() {
        return null;
    }


    @Override
    public String getRequestUrl() {
        // Joins AppUrls.scheme, AppUrls.funHost and a fixed path with no separator, so the path
        // brings its own leading slash.
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost, "/message/game_message/get_member_system_msg");
    }

    @Override
    public void onRequestResult(String result) {
        // The anonymous TypeToken subclass keeps the nested generic type, so gson builds
        // SystemMessageBean items rather than plain maps.
        Type type = new TypeToken<ResponseBean<ResponseDataBean<SystemMessageBean>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public SystemMessageRequest loadPage(int pn) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(pn));
        // Page size is fixed at 30 here and cannot be set by the caller.
        params.put("limit", "30");
        startRequest(params);
        return this;
    }

}
