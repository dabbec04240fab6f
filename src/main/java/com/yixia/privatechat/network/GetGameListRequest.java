/*
 * Reads the chat game configuration from the config path on the game host, asking for a fixed node
 * and key, and parses the reply into a GameReqBean. Parsing creates a new Gson on each reply, and
 * onFinish does nothing here.
 */
package com.yixia.privatechat.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.privatechat.bean.GameReqBean;
import com.yixia.privatechat.request.BaseHttp;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;

public class GetGameListRequest extends BaseHttp<GameReqBean> {

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost, "/game_shop/api_config/get_config");
    }

    @Override
    public void onRequestResult(String result) {
        Type responseBeanType = new TypeToken<ResponseBean<GameReqBean>>() {}.getType();
        responseBean = new Gson().fromJson(result, responseBeanType);
    }

    @Override
    public void onFinish(boolean success, String errorMsg, GameReqBean gameReqBeanResponseBean) {

    }

    public void start() {
        Map<String, String> params = new HashMap<>();
        // Both values are fixed, so every call asks for the same config entry, and start takes no
        // arguments.
        params.put("node", "fast_config");
        params.put("config_key", "zhw_chat_games");
        startRequest(params);
    }

}
