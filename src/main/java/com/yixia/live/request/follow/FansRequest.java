/*
 * Loads one page of a member's fans and then adjusts the parsed list. loadFans records the page
 * size, clears hasMore and starts the request. onRequestResult parses the reply, sets hasMore from
 * how full the page is, and flags the entry for the signed-in member.
 */
package com.yixia.live.request.follow;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.FollowBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * 获取粉丝
 */
public abstract class FansRequest extends JsonApiRequest<ResponseDataBean<FollowBean>> {
    /**
     * True only when the last parsed page held exactly pageSize entries; stays false when data or
     * its list is null.
     */
    private boolean hasMore;
    /**
     * Overwritten by loadFans before each request, so onRequestResult compares against the size
     * actually asked for.
     */
    private int pageSize = 30;

    @Override
    public String getPath() {
        return "/member/api/get_fans";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<FollowBean>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
        ResponseDataBean<FollowBean> data = responseBean.getData();
        if (data != null) {
            if (data.getList() != null) {
                // A full page is taken to mean more may follow: with pageSize 30, a page of 30
                // entries gives true and a page of 12 gives false.
                hasMore = data.getList().size() == pageSize;

                long memberid = MemberBean.getInstance().getMemberid();
                for (FollowBean followBean : data.getList()) {
                    // Compares against the member id from MemberBean.getInstance(); a matching
                    // entry gets isfocus set to 2.
                    if (followBean.getMemberid() == memberid) {
                        followBean.setIsfocus(2);
                    }
                }
            }
        }
    }

    public FansRequest loadFans(long memberId, int pageNumber, int pageSize) {
        // Cleared first so a reply with null data or a null list leaves it false.
        hasMore = false;
        this.pageSize = pageSize;
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(memberId));
        params.put("page", String.valueOf(pageNumber));
        params.put("limit", String.valueOf(pageSize));
        startRequest(params);
        return this;
    }

}
