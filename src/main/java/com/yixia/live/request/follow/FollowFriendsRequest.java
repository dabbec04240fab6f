/*
 * Follows one or more members in a single request and updates each one's local relation.
 * followFriends joins the ids into a comma list and starts the request, then calls
 * MemberRelationBiz once per id. onRequestResult parses a Long-to-Integer map into responseBean.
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
 * 关注好友
 */
public abstract class FollowFriendsRequest extends JsonApiRequest<Map<Long, Integer>> {
    @Override
    public String getPath() {
        return "/member/api/follow_friends";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Map<Long, Integer>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }


    public void followFriends(Long ... friendids) {
        StringBuilder sb = new StringBuilder();
        for (Long friendid : friendids) {
            // Ids 5 and 7 build "5,7," and the trailing comma is removed below, giving "5,7".
            sb.append(friendid).append(",");
        }
        // With no ids the builder stays empty, so friendids is sent as an empty string and the
        // loop below does nothing.
        if (sb.length()  > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        Map<String, String> params = new HashMap<>();
        params.put("friendids", sb.toString());

        startRequest(params);
        //更新关注状态和临时关系
        for (Long friendid :friendids) {
            // Applied for each id right after startRequest returns, without reading responseBean.
            MemberRelationBiz.updateAttentionAndTmprelation(friendid,MsgTypeUtil.RELATION_FRIENDS);
        }
    }
}
