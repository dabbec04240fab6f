/*
 * Requests one page of withdrawal records for an activity and parses the reply into a ResponseBean
 * of WithDrawDetailBean. fetchWithdrawDetails sends page, limit and activity id as string form
 * values, and a subclass handles the result.
 */
package com.yixia.liveshow.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.libs.android.utils.DebugLog;
import com.yixia.liveshow.AppRunState;
import com.yixia.liveshow.model.WithDrawDetailBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * 获取提现记录列表
 */


public abstract class WithdrawDetailRequest extends JsonApiRequest<WithDrawDetailBean> {

    @Override
    public String getRequestUrl() {
        return AppRunState.baseEntry + "/app__www/million_answer/get_rmb_record_list";
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public void onRequestResult(String result) {
        // The TypeToken keeps the nested WithDrawDetailBean type so Gson maps the data section
        // into it.
        Type type = new TypeToken<ResponseBean<WithDrawDetailBean>>() {
        }.getType();
        this.responseBean = gson.fromJson(result, type);
        // A debug log line is written after every parse, whatever the reply contained.
        DebugLog.logTag("dad", "da");
    }

    public void fetchWithdrawDetails(String page, String limit, String activityid) {
        // All three values are sent as strings under the exact keys page, limit and activityid.
        Map<String, String> post = new HashMap<>();
        post.put("page", page);
        post.put("limit", limit);
        post.put("activityid", activityid);
        startRequest(post);
    }
}
