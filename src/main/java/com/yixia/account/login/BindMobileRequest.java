/*
 * Describes the mobile-binding call. addParams copies a YXBindPhoneBean onto the request, and
 * parseResponse reads the reply as a YXAccountBean through AccountResponseParser.parseAccount into
 * the inherited response field.
 */
package com.yixia.account.login;

import android.support.annotation.NonNull;

import com.yixia.account.AccountResponseParser;
import com.yixia.account.BaseAccountRequest;
import com.yixia.account.bean.YXBindPhoneBean;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.base.network.ApiEndpoint;

import java.io.Reader;

@ApiEndpoint(service = "com.yixia.user.logic.api.YiXiaMemberMobileService", method = "bindMobile")
class BindMobileRequest extends BaseAccountRequest<YXAccountBean> {

    @Override
    protected String getMethodName() {
        return "/user/logic/bindMobile";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        response = AccountResponseParser.parseAccount(reader, gson);
    }

    /**
     * Mobile number and SMS code go through addHeader, while country and account type go through
     * addParam. The account type is turned into text with String.valueOf, so a value of 3 is sent
     * as "3".
     */
    void addParams(@NonNull YXBindPhoneBean bean) {
        addHeader("mobile", bean.getMobile());
        addHeader("smsCode", bean.getSmsCode());
        addParam("country", bean.getCountry());
        addParam("loginAccountType", String.valueOf(bean.getLoginAccountType()));
    }

}
