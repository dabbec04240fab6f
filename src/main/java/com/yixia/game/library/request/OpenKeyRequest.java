/*
 * Fetches an open key from the game_shop endpoint on the fun host and parses the JSON reply into a
 * ResponseBean holding an OpenKeyBean. fetch starts the request with an empty parameter map.
 */
package com.yixia.game.library.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.game.library.beans.OpenKeyBean;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

public abstract class OpenKeyRequest extends JsonApiRequest<OpenKeyBean> {


    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost, "/game_shop/appid/get_openkey");
    }

    @Override
    public void onRequestResult(String data) {
        // The anonymous TypeToken subclass keeps the full generic type, which Gson needs to build
        // the nested OpenKeyBean instead of a plain map.
        Type responseType = new TypeToken<ResponseBean<OpenKeyBean>>() {
        }.getType();
        responseBean = gson.fromJson(data, responseType);
    }

    public void fetch(){
        startRequest(new HashMap());
    }

}
