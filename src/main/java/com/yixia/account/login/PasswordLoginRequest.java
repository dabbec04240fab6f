/*
 * Defines the mobile-and-password login. addParams copies a YXPasswordLoginBean onto the request,
 * and parseResponse reads a YXLoginBean through parseLogin.
 */
package com.yixia.account.login;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.yixia.account.AccountResponseParser;
import com.yixia.account.BaseAccountRequest;
import com.yixia.account.bean.YXPasswordLoginBean;
import com.yixia.account.bean.response.YXLoginBean;
import com.yixia.base.network.ApiEndpoint;

import java.io.Reader;

@ApiEndpoint(service = "com.yixia.user.logic.api.YiXiaMemberLoginService", method = "login")
class PasswordLoginRequest extends BaseAccountRequest<YXLoginBean> {

    @Override
    protected String getMethodName() {
        return "/user/logic/login";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        response = AccountResponseParser.parseLogin(reader, gson);
    }

    void addParams(@NonNull YXPasswordLoginBean bean) {
        addHeader("mobile", bean.getMobile());
        addHeader("password", bean.getPassword());
        // code and codesign are optional: a null or empty value adds no header at all. A bean with
        // an empty code and codesign therefore sends only mobile and password as headers.
        if(!TextUtils.isEmpty(bean.getCode())) {
            addHeader("code", bean.getCode());
        }
        if(!TextUtils.isEmpty(bean.getCodesign())) {
            addHeader("codesign", bean.getCodesign());
        }
        // Country and type go through addParam rather than addHeader, and type is sent as text.
        addParam("country", bean.getCountry());
        addParam("type", String.valueOf(bean.getType()));
    }

}
