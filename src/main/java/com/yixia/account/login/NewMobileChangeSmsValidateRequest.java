/*
 * Defines the validation call for the new number in a mobile change. addParams copies mobile, SMS
 * code, country and account type from a YXBindPhoneBean, and parseResponse reads the reply as a
 * YXAccountBean.
 */
package com.yixia.account.login;

import android.support.annotation.NonNull;

import com.yixia.account.AccountResponseParser;
import com.yixia.account.BaseAccountRequest;
import com.yixia.account.bean.YXBindPhoneBean;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.base.network.ApiEndpoint;

import java.io.Reader;

@ApiEndpoint(service = "com.yixia.user.logic.api.YiXiaMemberMobileService", method = "newMobileChangeSmsValidate")
class NewMobileChangeSmsValidateRequest extends BaseAccountRequest<YXAccountBean> {

    @Override
    protected String getMethodName() {
        return "/user/logic/newmobile_change_sms_validate";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        response = AccountResponseParser.parseAccount(reader, gson);
    }

    /**
     * Uses the same fields and channels as BindMobileRequest: mobile and SMS code as headers,
     * country and account type as params, with the type turned into text by String.valueOf.
     */
    void addParams(@NonNull YXBindPhoneBean bean) {
        addHeader("mobile", bean.getMobile());
        addHeader("smsCode", bean.getSmsCode());
        addParam("country", bean.getCountry());
        addParam("loginAccountType", String.valueOf(bean.getLoginAccountType()));
    }

}
