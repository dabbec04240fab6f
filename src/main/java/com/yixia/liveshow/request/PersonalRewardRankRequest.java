/*
 * Fetches the member's reward ranking for one activity from the million-answer API and parses the
 * reply into a ResponseBean of HomePersonalInfoBean. fetchRewardRank sends only the activity id,
 * and a subclass handles the parsed response.
 */
package com.yixia.liveshow.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.liveshow.AppRunState;
import com.yixia.liveshow.model.HomePersonalInfoBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

public abstract class PersonalRewardRankRequest extends JsonApiRequest<HomePersonalInfoBean> {

    @Override
    public String getRequestUrl() {
        return AppRunState.baseEntry + "/app__www/million_answer/get_member_reward_rank_list";
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public void onRequestResult(String result) {
        // TypeToken keeps the generic ResponseBean<HomePersonalInfoBean> type so Gson fills the
        // nested bean.
        Type type = new TypeToken<ResponseBean<HomePersonalInfoBean>>() {
        }.getType();
        this.responseBean = gson.fromJson(result, type);
    }

    public void fetchRewardRank(String activityid) {
        Map<String, String> post = new HashMap<>();
        // The activity id is the only form field, sent as given under the key activityid.
        post.put("activityid", activityid);
        startRequest(post);
    }
}
