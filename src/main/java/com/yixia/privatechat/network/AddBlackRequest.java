/*
 * Blacklists one member. start keeps the id and posts it as blackids; on a successful reply,
 * onRequestResult adds that id to the shared MemberRelationBiz.blackSet. onFinish does nothing
 * here.
 */
package com.yixia.privatechat.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.privatechat.biz.MemberRelationBiz;
import com.yixia.privatechat.request.BaseHttp;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;

public class AddBlackRequest extends BaseHttp<Map<Long, Integer>> {
    /**
     * Set by start before the request goes out, so onRequestResult records the same id; a second
     * start on the same object replaces it.
     */
    Long ids;

    @Override
    public String getPath() {
        return "/member/api/black_members";
    }

    @Override
    public void onRequestResult(String result) {
        Type responseBeanType = new TypeToken<ResponseBean<Map<Long, Integer>>>() {
        }.getType();
        responseBean = new Gson().fromJson(result, responseBeanType);
        if (responseBean != null && responseBean.isSuccess()) {
            MemberRelationBiz.blackSet.add(ids);
        }
    }

    @Override
    public void onFinish(boolean success, String errorMsg, Map<Long, Integer> data) {

    }

    public void start(Long ids) {
        this.ids = ids;
        Map<String, String> params = new HashMap<String, String>();
        // A null id throws NullPointerException here, before any request is made.
        params.put("blackids", ids.toString());
        startRequest(params);
    }

}
