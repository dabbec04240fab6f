/*
 * Asks the server to stop following a member and, in the same call, marks that member locally as
 * not followed. cancelFollow sends the id and updates the local relation. onRequestResult parses
 * an integer payload into responseBean.
 */
package com.yixia.live.request.follow;

import com.google.gson.reflect.TypeToken;
import com.yixia.privatechat.biz.MemberRelationBiz;
import com.yixia.privatechat.util.MsgTypeUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * 取消关注
 */
public abstract class CancelFollowRequest extends JsonApiRequest<Integer> {
    @Override
    public String getPath() {
        return "/member/api/cancle_follow";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Integer>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }


    public void cancelFollow(Long friendid) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf on a null Long gives the text "null" instead of throwing.
        params.put("friendid", String.valueOf(friendid));

        // The local relation update below runs as soon as startRequest returns and does not read
        // responseBean.
        startRequest(params);

        //更新关注状态和临时关系
        MemberRelationBiz.updateAttentionAndTmprelation(friendid,MsgTypeUtil.RELATION_NOATTENTON);
    }

}
