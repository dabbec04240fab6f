/*
 * Builds the request that updates a member's editable profile. addParams copies seven fields from
 * an account-info bean into headers, and the reply is parsed as a YXAccountBean.
 */
package com.yixia.account.member;

import android.support.annotation.NonNull;

import com.yixia.account.AccountResponseParser;
import com.yixia.account.BaseAccountRequest;
import com.yixia.account.bean.YXAccountInfoBean;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.base.network.ApiEndpoint;

import java.io.Reader;

@ApiEndpoint(service = "com.yixia.user.logic.api.YiXiaMemberBaseService", method = "updateMemberBase")
class UpdateMemberBaseRequest extends BaseAccountRequest<YXAccountBean> {
    @Override
    public void parseResponse(Reader reader) throws Exception {
        response = AccountResponseParser.parseAccount(reader, gson);
    }

    @Override
    protected String getMethodName() {
        return "/user/logic/update_memberbase";
    }

    /**
     * Every field is sent on each call, not only the ones that changed. Gender and birthday are
     * numeric and are turned into decimal strings. The string fields are passed exactly as the
     * getters return them.
     */
    void addParams(@NonNull YXAccountInfoBean accountInfoBean) {
        addHeader("nickname", accountInfoBean.getNickname());
        addHeader("gender", String.valueOf(accountInfoBean.getGender()));
        addHeader("icon", accountInfoBean.getIcon());
        addHeader("avatar", accountInfoBean.getAvatar());
        addHeader("birthday", String.valueOf(accountInfoBean.getBirthday()));
        addHeader("constellation", accountInfoBean.getConstellation());
        addHeader("desc", accountInfoBean.getDesc());
    }
}
