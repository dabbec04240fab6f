package com.yixia.live.network.match;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.AppUrls;
import com.yixia.live.bean.LastMatchFriendBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * One page (from 1) of the members a member was matched with, newest first; the data is a
 * ResponseDataBean of LastMatchFriendBean.
 */
public abstract class LastMatchListRequest extends JsonApiRequest<Object> {
    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost, "/game_shop/games_match/last_match_list");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<LastMatchFriendBean>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public LastMatchListRequest start(long memberId, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("member_id", String.valueOf(memberId));
        params.put("page", String.valueOf(page));
        startRequest(params);
        return this;
    }
}
