/*
 * Defines account registration. addParams copies mobile, password and SMS code from a YXRegistBean
 * as headers, and country and type as params. parseResponse reads the reply as a YXLoginBean.
 */
package com.yixia.account.login;

import android.support.annotation.NonNull;

import com.yixia.account.AccountResponseParser;
import com.yixia.account.BaseAccountRequest;
import com.yixia.account.bean.YXRegistBean;
import com.yixia.account.bean.response.YXLoginBean;
import com.yixia.base.network.ApiEndpoint;

import java.io.Reader;

@ApiEndpoint(service = "com.yixia.user.logic.api.YiXiaMemberRegisterService", method = "register")
class RegisterRequest extends BaseAccountRequest<YXLoginBean> {

    @Override
    protected String getMethodName() {
        return "/user/logic/register";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        response = AccountResponseParser.parseLogin(reader, gson);
    }

    /**
     * Unlike in PasswordLoginRequest, no field here is checked for emptiness before it is added;
     * type is converted with String.valueOf.
     */
    void addParams(@NonNull YXRegistBean bean) {
        addHeader("mobile", bean.getMobile());
        addHeader("password", bean.getPassword());
        addHeader("smsCode", bean.getSmsCode());
        addParam("country", bean.getCountry());
        addParam("type", String.valueOf(bean.getType()));
    }

}
