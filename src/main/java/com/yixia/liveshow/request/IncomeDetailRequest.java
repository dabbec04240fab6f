/*
 * Requests one page of the member's income records for a given app from the million-answer API and
 * parses the reply into a ResponseBean of IncomeDetailBean. fetchIncomeDetails sends app, page and
 * limit as string form values, and a subclass consumes the result.
 */
package com.yixia.liveshow.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.liveshow.AppRunState;
import com.yixia.liveshow.model.IncomeDetailBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * 获取收入明细记录列表
 */


public abstract class IncomeDetailRequest extends JsonApiRequest<IncomeDetailBean> {

    @Override
    public String getRequestUrl() {
        return AppRunState.baseEntry + "/app__www/million_answer/get_member_detail_record_list";
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public void onRequestResult(String result) {
        // The TypeToken keeps the nested IncomeDetailBean type so Gson maps the data section into
        // it.
        Type type = new TypeToken<ResponseBean<IncomeDetailBean>>() {
        }.getType();
        this.responseBean = gson.fromJson(result, type);
    }

    public void fetchIncomeDetails(String app, String page, String limit) {
        // The order of insertion does not matter because the values go into a HashMap; only the
        // key names page, limit and app are significant.
        Map<String, String> post = new HashMap<>();
        post.put("page", page);
        post.put("limit", limit);
        post.put("app", app);
        startRequest(post);
    }
}
