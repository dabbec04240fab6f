/*
 * Requests preview information about upcoming live sessions of a given live type and parses the
 * reply into a ResponseBean of HomeLivingAdvanceInfoBean. fetchLivingAdvance sends the live_type
 * value, and a subclass consumes the response.
 */
package com.yixia.liveshow.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.liveshow.AppRunState;
import com.yixia.liveshow.model.HomeLivingAdvanceInfoBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

public abstract class LivingAdvanceRequest extends JsonApiRequest<HomeLivingAdvanceInfoBean> {

    @Override
    public String getRequestUrl() {
        return AppRunState.baseEntry + "/goldapp/api/get_living_advance_info";
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public void onRequestResult(String result) {
        // TypeToken keeps the nested generic type, so the data section becomes a
        // HomeLivingAdvanceInfoBean rather than a map.
        Type type = new TypeToken<ResponseBean<HomeLivingAdvanceInfoBean>>() {
        }.getType();
        this.responseBean = gson.fromJson(result, type);
    }

    public void fetchLivingAdvance(String live_type) {
        Map<String, String> post = new HashMap<>();
        // The key live_type keeps the server's underscore spelling and must match exactly.
        post.put("live_type", live_type);
        startRequest(post);
    }
}
