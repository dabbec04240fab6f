/*
 * Requests one page of the member's system messages and parses the reply into a ResponseBean of
 * SystemInfoModel. fetchSystemMessages sends page and limit as string form values, and a subclass
 * consumes the decoded result.
 */
package com.yixia.liveshow.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.liveshow.AppRunState;
import com.yixia.liveshow.model.SystemInfoModel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

public abstract class SystemMessageRequest extends JsonApiRequest<SystemInfoModel> {

    @Override
    public String getRequestUrl() {
        // The endpoint sits under the message service path but still uses the shared base entry.
        return AppRunState.baseEntry + "/hjmessage/api/get_member_system_msg";
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public void onRequestResult(String result) {
        // An anonymous TypeToken subclass keeps the nested SystemInfoModel type that erasure would
        // otherwise drop.
        Type type = new TypeToken<ResponseBean<SystemInfoModel>>() {
        }.getType();
        this.responseBean = gson.fromJson(result, type);
    }

    public void fetchSystemMessages(String page, String limit) {
        Map<String, String> post = new HashMap<>();
        // Paging values are passed as strings, for example page "2" with limit "10" for the second
        // group of ten.
        post.put("page", page);
        post.put("limit", limit);
        startRequest(post);
    }
}
