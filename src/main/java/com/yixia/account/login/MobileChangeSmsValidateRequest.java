/*
 * Defines the mobile-change SMS validation call. addParams takes only the SMS code and country
 * from a YXBindPhoneBean, and parseResponse stores the parsed YXAccountBean in the inherited
 * response field.
 */
package com.yixia.account.login;

import android.support.annotation.NonNull;

import com.yixia.account.AccountResponseParser;
import com.yixia.account.BaseAccountRequest;
import com.yixia.account.bean.YXBindPhoneBean;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.base.network.ApiEndpoint;

import java.io.Reader;

@ApiEndpoint(service = "com.yixia.user.logic.api.YiXiaMemberMobileService", method = "mobileChangeSmsValidate")
class MobileChangeSmsValidateRequest extends BaseAccountRequest<YXAccountBean> {

    @Override
    protected String getMethodName() {
        return "/user/logic/mobile_change_sms_validate";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        response = AccountResponseParser.parseAccount(reader, gson);
    }

    /**
     * The bean's mobile and account type are left out. The SMS code goes through addHeader and the
     * country through addParam.
     */
    void addParams(@NonNull YXBindPhoneBean bean) {
        addHeader("smsCode", bean.getSmsCode());
        addParam("country", bean.getCountry());
    }

}
