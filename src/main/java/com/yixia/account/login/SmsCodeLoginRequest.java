/*
 * Defines login by SMS code. addParams takes mobile and SMS code as headers and country and type
 * as params from a YXSmsCodeLoginBean, and parseResponse reads a YXLoginBean.
 */
package com.yixia.account.login;

import android.support.annotation.NonNull;

import com.yixia.account.AccountResponseParser;
import com.yixia.account.BaseAccountRequest;
import com.yixia.account.bean.YXSmsCodeLoginBean;
import com.yixia.account.bean.response.YXLoginBean;
import com.yixia.base.network.ApiEndpoint;

import java.io.Reader;

@ApiEndpoint(service = "com.yixia.user.logic.api.YiXiaMemberLoginService", method = "checkSmsCodeLogin")
class SmsCodeLoginRequest extends BaseAccountRequest<YXLoginBean> {

    @Override
    protected String getMethodName() {
        return "/user/logic/check_sms_code_login";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        response = AccountResponseParser.parseLogin(reader, gson);
    }

    /**
     * No password is sent, only the SMS code with the mobile. Each field is added without an
     * emptiness check, and type is sent as text.
     */
    void addParams(@NonNull YXSmsCodeLoginBean bean) {
        addHeader("mobile", bean.getMobile());
        addHeader("smsCode", bean.getSmsCode());
        addParam("country", bean.getCountry());
        addParam("type", String.valueOf(bean.getType()));
    }

}
