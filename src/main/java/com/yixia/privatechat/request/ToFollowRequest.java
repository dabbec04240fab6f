/*
 * Sends a mutual-follow request for one or more member ids. It first marks each id as a friend in
 * the local relation data held by MemberRelationBiz. The ids go to the server as one
 * comma-separated friendids parameter, and the reply is parsed into a map from Long to Integer.
 */
package com.yixia.privatechat.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.privatechat.biz.MemberRelationBiz;
import com.yixia.privatechat.util.MsgTypeUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * 互相关注 请求
 */
public abstract class ToFollowRequest  extends JsonApiRequest<Map<Long, Integer>> {
    @Override
    public String getPath() {
        return "/member/api/follow_friends";
    }

    /**
     * The local relation is updated before the request is sent, so it does not depend on the
     * server's reply.
     */
    public void start(Long... ids) {
        StringBuilder sb = new StringBuilder();
        for (Long id : ids) {
            sb.append(id).append(",");
            MemberRelationBiz.updateAttentionAndTmprelation(id, MsgTypeUtil.RELATION_FRIENDS);
        }
        // Drops the trailing comma, so ids 3 and 8 become "3,8". With no ids the builder stays
        // empty, and an empty friendids value is sent.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        Map<String, String> mPars = new HashMap<>();
        mPars.put("friendids", sb.toString());
        startRequest(mPars);
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Map<Long, Integer>>>() {
        }.getType();
        responseBean = new Gson().fromJson(result, type);
    }
}
