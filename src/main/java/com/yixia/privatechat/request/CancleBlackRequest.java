/*
 * Removes a member from the black list on the server. On a successful reply, it also drops that
 * member from the local black-list set in MemberRelationBiz. The id passed to start is kept in a
 * field so that the result handler knows which entry to remove.
 */
package com.yixia.privatechat.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.privatechat.biz.MemberRelationBiz;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * 取消拉黑
 */
public class CancleBlackRequest extends JsonApiRequest<Map<Long, Integer>> {

    @Override
    public String getPath() {
        return "/member/api/cancle_black";
    }

    /**
     * A null id throws when it is unboxed into ids, before any request is made. Each instance
     * remembers only the id from the latest start call.
     */
    public void start(Long id) {
        ids = id;
        Map<String, String> mPar = new HashMap<>();
        mPar.put("blackid", String.valueOf(id));
        startRequest(mPar);
    }

    long ids;

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Map<Long, Integer>>>() {
        }.getType();
        // Uses the inherited gson field. The local set changes only when the server reports
        // success.
        responseBean = gson.fromJson(result, type);
        if (responseBean.isSuccess()){
            MemberRelationBiz.blackSet.remove(ids);
        }
    }

    @Override
    public void onFinish(boolean success, String msg, Map<Long, Integer> data) {

    }
}
