/*
 * Defines the password reset call. It reads the same YXRegistBean as registration and returns a
 * YXLoginBean parsed by parseLogin.
 */
package com.yixia.account.login;

import android.support.annotation.NonNull;

import com.yixia.account.AccountResponseParser;
import com.yixia.account.BaseAccountRequest;
import com.yixia.account.bean.YXRegistBean;
import com.yixia.account.bean.response.YXLoginBean;
import com.yixia.base.network.ApiEndpoint;

import java.io.Reader;

@ApiEndpoint(service = "com.yixia.user.logic.api.YiXiaMemberSecurityService", method = "resetPassword")
class ResetPasswordRequest extends BaseAccountRequest<YXLoginBean> {

    @Override
    protected String getMethodName() {
        return "/user/logic/reset_password";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        response = AccountResponseParser.parseLogin(reader, gson);
    }

    void addParams(@NonNull YXRegistBean bean) {
        addHeader("mobile", bean.getMobile());
        // The bean's password field is sent under the key newPassword. This is the only key that
        // differs from RegisterRequest; the other four fields use the same names and channels.
        addHeader("newPassword", bean.getPassword());
        addHeader("smsCode", bean.getSmsCode());
        addParam("country", bean.getCountry());
        addParam("type", String.valueOf(bean.getType()));
    }

}
