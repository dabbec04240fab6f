/*
 * Fetches the list of games a member has played often from the game-match service, into a
 * ResponseDataBean of OffenPlayListBean.
 */
package com.yixia.live.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.OffenPlayListBean;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * 常玩列表接口
 */
public abstract class PlayedListRequest extends JsonApiRequest<ResponseDataBean<OffenPlayListBean>> {
    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        // The full URL, endpoint included, is joined from the AppUrls scheme and host; getPath
        // returns null.
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost, "/game_shop/games_match/played_list");
    }

    @Override
    public void onRequestResult(String res) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<OffenPlayListBean>>>() {
        }.getType();
        responseBean = gson.fromJson(res, type);
    }

    /**
     * 常玩列表接口
     */
    public PlayedListRequest requestPlayedList(long MemberId) {
        // The long member id is sent as decimal text, for example 1024 becomes "1024". The started
        // request is returned so calls can be chained.
        Map<String, String> param = new HashMap<>();
        param.put("member_id", String.valueOf(MemberId));
        startRequest(param);
        return this;
    }

}
