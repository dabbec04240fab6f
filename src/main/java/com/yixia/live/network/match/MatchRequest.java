package com.yixia.live.network.match;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.AppUrls;
import com.yixia.live.bean.ToMatchBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * Random match with a partner chosen by sex and age (the filter values of SexFilterType and
 * AgeFilterType); the reply gives the seconds to wait for the match socket's "found".
 */
public abstract class MatchRequest extends JsonApiRequest<ToMatchBean> {
    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost, "/game_shop/games_match/filter_match");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ToMatchBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void send(String sex, String age) {
        Map<String, String> params = new HashMap<>();
        params.put("sex", sex);
        params.put("age", age);
        startRequest(params);
    }
}
