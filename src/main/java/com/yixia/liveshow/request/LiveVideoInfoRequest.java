/*
 * Fetches details of a live video by its scid and parses the reply into a ResponseBean of
 * LiveBean, a bean type taken from the live-play module. A subclass handles the parsed result
 * after fetchLiveVideoInfo starts the request.
 */
package com.yixia.liveshow.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.liveplay.bean.LiveBean;
import com.yixia.liveshow.AppRunState;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

public abstract class LiveVideoInfoRequest extends JsonApiRequest<LiveBean> {

    @Override
    public String getRequestUrl() {
        return AppRunState.baseEntry + "/goldapp/api/get_living_video_info";
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public void onRequestResult(String result) {
        // The generic ResponseBean<LiveBean> type is kept through TypeToken so the nested bean is
        // built correctly.
        Type type = new TypeToken<ResponseBean<LiveBean>>() {
        }.getType();
        this.responseBean = gson.fromJson(result, type);
    }

    public void fetchLiveVideoInfo(String scid) {
        Map<String, String> post = new HashMap<>();
        // The identifier is sent unchanged under the key scid.
        post.put("scid", scid);
        startRequest(post);
    }
}
