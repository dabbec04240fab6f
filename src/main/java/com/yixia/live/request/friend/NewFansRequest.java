/*
 * Loads one page of new fans from the relative path returned by getPath. loadPage sends the page
 * number with a fixed limit of 30 and starts the request. onRequestResult parses the reply into a
 * NewFriendListBean of NewFriendsBean.
 */
package com.yixia.live.request.friend;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.NewFriendListBean;
import com.yixia.live.bean.NewFriendsBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * 新朋友
 */
public abstract class NewFansRequest extends JsonApiRequest<NewFriendListBean<NewFriendsBean>> {
    @Override
    public String getPath() {
        return "/message/api/get_member_new_fans";
    }


    @Override
    public void onRequestResult(String result) {
        // The TypeToken keeps both generic levels, so gson builds NewFriendsBean items.
        Type type = new TypeToken<ResponseBean<NewFriendListBean<NewFriendsBean>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public NewFansRequest loadPage(int pn) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(pn));
        // Fixed at 30, the same as in SystemMessageRequest.
        params.put("limit", "30");
        startRequest(params);
        return this;
    }

}
