package com.yixia.live.network.blacklist;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.FollowMessageBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * One page (from 1) of the members the logged-in member blocked (get_blacks), read as
 * FollowMessageBean rows (memberid, nickname, avatar).
 */
public abstract class BlackListRequest extends JsonApiRequest<Object> {
    @Override
    public String getPath() {
        return "/member/api/get_blacks";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<FollowMessageBean>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public BlackListRequest start(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(MemberBean.getInstance().getMemberid()));
        params.put("page", String.valueOf(page));
        params.put("limit", "20");
        startRequest(params);
        return this;
    }
}
