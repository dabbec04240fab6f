/*
 * Submits a withdrawal application for an account to the payment host and parses the reply into a
 * ResponseBean<String>. applyWithdraw sends only the account value, and a subclass reacts to the
 * result.
 */
package com.yixia.liveshow.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.liveshow.AppRunState;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * 提现申请
 */


public abstract class WithdrawApplyRequest extends JsonApiRequest<String> {

    @Override
    public String getRequestUrl() {
        // This request is built on payEntry rather than the baseEntry used by the other requests
        // here, so it reaches the payment host.
        return AppRunState.payEntry + "/api/api/apply_withdraw";
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        // The data section is read as a plain string, with no bean mapping.
        this.responseBean = gson.fromJson(result, type);
    }

    public void applyWithdraw(String account) {
        Map<String, String> post = new HashMap<>();
        post.put("account", account);
        startRequest(post);
    }
}
