package com.yixia.account.login;

import com.yixia.account.AccountResponseParser;
import com.yixia.account.BaseAccountRequest;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.base.network.ApiEndpoint;

import java.io.Reader;

/**
 * Ends the signed-in session on the server; the session itself identifies the member, so no
 * field is added.
 */
@ApiEndpoint(service = "com.yixia.user.logic.api.YiXiaMemberLoginService", method = "logout")
class LogoutRequest extends BaseAccountRequest<YXAccountBean> {

    @Override
    protected String getMethodName() {
        return "/user/logic/logout";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        response = AccountResponseParser.parseAccount(reader, gson);
    }

}
