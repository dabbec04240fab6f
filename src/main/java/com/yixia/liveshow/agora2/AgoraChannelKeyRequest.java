/*
 * Fetches an Agora voice channel key for a named channel from the gold API and decodes the JSON
 * reply into a ResponseBean of AgoraChannelKeyBean. A subclass supplies the result handling;
 * callers then invoke fetchChannelKey, and the reply text reaches onRequestResult to be parsed.
 */
package com.yixia.liveshow.agora2;

import com.google.gson.reflect.TypeToken;
import com.yixia.liveshow.AppRunState;
import com.yixia.liveshow.model.AgoraChannelKeyBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

public abstract class AgoraChannelKeyRequest extends JsonApiRequest<AgoraChannelKeyBean> {

    @Override
    public String getRequestUrl() {
        return AppRunState.baseEntry + "/common/goldapi/get_voicechannel_key";
    }

    @Override
    public String getPath() {
        // The path stays empty because getRequestUrl already returns the complete endpoint built
        // from the shared base entry.
        return "";
    }

    @Override
    public void onRequestResult(String result) {

        // An anonymous TypeToken subclass keeps the full generic type
        // ResponseBean<AgoraChannelKeyBean>, which a plain class literal would lose to erasure.
        Type type = new TypeToken<ResponseBean<AgoraChannelKeyBean>>() {
        }.getType();
        this.responseBean = gson.fromJson(result, type);

    }

    public void fetchChannelKey(String channelName) {

        Map<String, String> post = new HashMap<>();
        // The server reads the channel under the lowercase key channelname, so the key must match
        // exactly.
        post.put("channelname", channelName);

        startRequest(post);
    }
}
