/*
 * Fetches one page of relation messages from the fun host. loadPage puts only the page number into
 * the query and starts the request. onRequestResult parses the reply into a typed list in
 * responseBean.
 */
package com.yixia.live.request.friend;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.FollowMessageBean;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * 关系消息列表
 */
public abstract class FollowMessageRequest extends JsonApiRequest<ResponseDataBean<FollowMessageBean>> {
    @Override
    public String getPath() {
        return null;
    }

    private int pageSize = 30;



    @Override
    public String getRequestUrl() {
        // The address is AppUrls.scheme, then AppUrls.funHost, then a fixed path that starts with
        // a slash.
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost, "/game_shop/api/get_relation_list");
    }

    @Override
    public void onRequestResult(String result) {
        // The TypeToken keeps the nested generic type, so gson fills FollowMessageBean items
        // instead of plain maps.
        Type type = new TypeToken<ResponseBean<ResponseDataBean<FollowMessageBean>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public FollowMessageRequest loadPage(int pn) {
        Map<String, String> params = new HashMap<>();
        // No limit is sent, unlike SystemMessageRequest and NewFansRequest, which both send 30.
        params.put("page", String.valueOf(pn));
        startRequest(params);
        return this;
    }

}
