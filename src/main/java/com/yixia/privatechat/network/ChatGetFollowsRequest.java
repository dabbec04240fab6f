/*
 * Fetches the member's follow list as one page of up to 5000 entries and stores each returned
 * entry locally through DaoBiz.insertUser, tagged as RELATION_FRIENDS. A static timestamp shared
 * by all instances allows start to send at most one request per hour; calls inside that window
 * send nothing but still return this.
 */
package com.yixia.privatechat.network;

import com.google.gson.reflect.TypeToken;
import com.yixia.privatechat.bean.ChatFollowBean;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.util.MsgTypeUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * 获取关注用户列表接口
 */

public abstract class ChatGetFollowsRequest extends JsonApiRequest<ResponseDataBean<ChatFollowBean>> {

    /**
     * Milliseconds of the last sent request. 0 means none has been sent yet, so the first call
     * always passes the hour check.
     */
    public static long time = 0;
    private int limit = 5000;

    @Override
    public String getPath() {
        return "/member/api/get_follows";
    }


    @Override
    public void onRequestResult(String result) {
        Type responseBeanType = new TypeToken<ResponseBean<ResponseDataBean<ChatFollowBean>>>() {
        }.getType();
        responseBean = gson.fromJson(result, responseBeanType);
        // A null reply, null data or null list skips storing. Each member id becomes a string by
        // concatenation with "".
        if (responseBean != null && responseBean.getData() != null && responseBean.getData().getList() != null) {
            for (ChatFollowBean listBean : responseBean.getData().getList()) {
                DaoBiz.insertUser(listBean.getMemberid() + "",
                        listBean.getNickname(),
                        MsgTypeUtil.RELATION_FRIENDS,
                        listBean.getAvatar(),
                        listBean.getYtypevt(),
                        listBean.getLevel());
            }
        }


    }

    public ChatGetFollowsRequest start(long memberId) {
        if (System.currentTimeMillis() - time > 1000 * 60 * 60) {
            Map<String, String> params = new HashMap<>();
            params.put("memberid", String.valueOf(memberId));
            params.put("page", String.valueOf(1));
            params.put("limit", String.valueOf(limit));
            startRequest(params);
            // Set right after startRequest whatever its outcome, so no new request is sent until
            // more than 3,600,000 ms have passed.
            time = System.currentTimeMillis();
        }
        return this;

    }

}
