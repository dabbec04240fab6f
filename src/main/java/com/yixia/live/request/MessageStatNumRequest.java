/*
 * Fetches message statistic counts from the game-message endpoint. It then moves the message
 * object from the reply's ext section into its data slot, so callers read it through data.
 */
package com.yixia.live.request;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

public abstract class MessageStatNumRequest extends JsonApiRequest<ResponseBean.Message> {
    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost, "/message/game_message/get_message_stat_num");
    }

    @Override
    public void onRequestResult(String res) {
        Type type = new TypeToken<ResponseBean<ResponseBean.Message>>() {
        }.getType();
        responseBean = gson.fromJson(res, type);
        // When ext is present, its message replaces whatever data Gson parsed. Without ext, data
        // stays as parsed, and a null responseBean from an empty reply is skipped.
        if (responseBean != null && responseBean.getExt() != null) {
            responseBean.setData(responseBean.getExt().getMessage());
        }
    }

    public void requestStatNum() {
        Map<String, String> param = new HashMap<String, String>();
        startRequest(param);
    }

}
