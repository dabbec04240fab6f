/*
 * Requests a channel key for a named channel, sent as channelname, and parses the JSON reply into
 * a ResponseBean holding an AgoraChannelKeyBean. getRequestUrl builds the whole address from
 * AppRunState.baseEntry plus a fixed route, so getPath stays empty. The class is abstract, so
 * callers use it through a subclass.
 */
package com.yixia.liveplay.net;

import com.google.gson.reflect.TypeToken;
import com.yixia.liveshow.model.AgoraChannelKeyBean;
import com.yixia.liveshow.AppRunState;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

public abstract class ChannelKeyRequest extends JsonApiRequest<AgoraChannelKeyBean> {

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getRequestUrl() {
        return AppRunState.baseEntry + "/common/goldapi/get_channel_key";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<AgoraChannelKeyBean>>() {}.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void requestChannelKey(String channelName) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("channelname", channelName);
        startRequest(params);
    }
}
