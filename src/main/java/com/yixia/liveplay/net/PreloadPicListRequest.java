/*
 * Fetches a list of strings for picture preloading, keyed by the scrid parameter, and parses the
 * reply into a ResponseBean holding a List of String. The TypeToken keeps the nested generic type,
 * so Gson yields a list of strings rather than untyped data.
 */
package com.yixia.liveplay.net;

import com.google.gson.reflect.TypeToken;
import com.yixia.liveshow.AppRunState;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

public abstract class PreloadPicListRequest extends JsonApiRequest<List<String>> {

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getRequestUrl() {
        return AppRunState.baseEntry + "/goldapp/api/preloading_pic_list";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<List<String>>>() {}.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void requestPreloadPics(String scrid){
        Map<String, String> params = new HashMap<String, String>();
        params.put("scrid", scrid);
        startRequest(params);
    }
}
