/*
 * Fetches the landlords game square list of live entries into a ResponseDataBean of LiveBean,
 * sending no parameters.
 */
package com.yixia.live.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * 斗地主广场数据接口
 */

public abstract class LandlordsListRequest extends JsonApiRequest<ResponseDataBean<LiveBean>> {

    @Override
    public String getPath() {
        return "/game_shop/home/get_landlords_list";
    }

    @Override
    public void onRequestResult(String res) {
        // The anonymous TypeToken keeps the nested generic types, so Gson builds LiveBean items
        // inside the list wrapper instead of plain maps.
        Type type = new TypeToken<ResponseBean<ResponseDataBean<LiveBean>>>() {
        }.getType();
        responseBean = gson.fromJson(res, type);
    }

    /**
     * 拉取斗地主列表数据
     */
    public LandlordsListRequest requestLandlordsList() {
        Map<String, String> param = new HashMap<>();
        startRequest(param);
        // Returning the started request lets the caller keep a reference to it.
        return this;
    }

}
