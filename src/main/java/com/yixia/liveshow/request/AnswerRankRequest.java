/*
 * Requests one page of the answer ranking for an activity from the million-answer API and parses
 * the reply into a ResponseBean of RankAnswerListInfoBean. A subclass handles the result;
 * fetchRankList sends page, limit and activity id as form values.
 */
package com.yixia.liveshow.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.liveshow.AppRunState;
import com.yixia.liveshow.model.RankAnswerListInfoBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

public abstract class AnswerRankRequest extends JsonApiRequest<RankAnswerListInfoBean> {

    @Override
    public String getRequestUrl() {
        return AppRunState.baseEntry + "/app__www/million_answer/get_answer_rank_list";
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public void onRequestResult(String result) {
        // The TypeToken keeps the nested generic type so Gson builds RankAnswerListInfoBean
        // objects rather than generic maps.
        Type type = new TypeToken<ResponseBean<RankAnswerListInfoBean>>() {
        }.getType();
        this.responseBean = gson.fromJson(result, type);
    }

    public void fetchRankList(String page, String limit, String activityid) {
        // Every value is sent as a string, so callers format the numbers themselves, for example
        // page "1" and limit "20".
        Map<String, String> post = new HashMap<>();
        post.put("page", page);
        post.put("limit", limit);
        post.put("activityid", activityid);
        startRequest(post);
    }
}
