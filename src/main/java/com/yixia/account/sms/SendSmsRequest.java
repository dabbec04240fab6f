/*
 * Builds the request that asks the server to send an SMS code. The mobile number goes in a header,
 * while country, the numeric purpose code and the login account type go as parameters. The reply
 * is parsed as a YXAccountBean.
 */
package com.yixia.account.sms;

import android.support.annotation.NonNull;

import com.yixia.account.AccountResponseParser;
import com.yixia.account.BaseAccountRequest;
import com.yixia.account.bean.YXSmsBean;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.base.network.ApiEndpoint;

import java.io.Reader;

@ApiEndpoint(service = "com.yixia.user.logic.api.YiXiaMemberSmsService", method = "sendSms")
class SendSmsRequest extends BaseAccountRequest<YXAccountBean> {

    @Override
    public void parseResponse(Reader reader) throws Exception {
        response = AccountResponseParser.parseAccount(reader, gson);
    }

    @Override
    protected String getMethodName() {
        return "/user/logic/send_sms";
    }

    /**
     * smsType is the number chosen by SmsService, for example 2 for a login code. It and the
     * account type are sent as decimal strings.
     */
    void addParams(@NonNull YXSmsBean smsBean, int smsType) {
        addHeader("mobile", smsBean.getMobile());
        addParam("country", smsBean.getCountry());
        addParam("type", String.valueOf(smsType));
        addParam("loginAccountType", String.valueOf(smsBean.getLoginAccountType()));
    }
}
