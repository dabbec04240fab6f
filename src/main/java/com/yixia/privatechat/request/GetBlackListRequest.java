/*
 * Fetches one page of a member's black list from the member API. The reply is parsed into a paged
 * data bean of BlackListBean entries. The class is abstract, so a subclass must supply onFinish to
 * receive the page.
 */
package com.yixia.privatechat.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.privatechat.bean.BlackListBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * 黑名单请求
 */
public abstract class GetBlackListRequest extends JsonApiRequest<ResponseDataBean<BlackListBean>> {

    @Override
    public String getPath() {
        return "/member/api/get_blacks";
    }

    /**
     * Page and limit are sent as given, without range checks. Returning this allows a caller to
     * create, start and keep the request in one expression.
     */
    public GetBlackListRequest start(long id, int pager, int limit) {
        Map<String, String> mPars = new HashMap<>();
        mPars.put("memberid", String.valueOf(id));
        mPars.put("page", String.valueOf(pager));
        mPars.put("limit", String.valueOf(limit));
        startRequest(mPars);
        return this;
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<BlackListBean>>>() {
        }.getType();
        // The reply is parsed with the full generic type. The data field therefore arrives already
        // typed for onFinish.
        responseBean = gson.fromJson(result, type);
    }
}
