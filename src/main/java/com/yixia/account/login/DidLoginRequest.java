/*
 * Defines login by device id. setDid attaches the id when there is one, and parseResponse reads
 * the reply as a YXLoginBean through AccountResponseParser.parseLogin.
 */
package com.yixia.account.login;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.yixia.account.AccountResponseParser;
import com.yixia.account.BaseAccountRequest;
import com.yixia.account.bean.response.YXLoginBean;
import com.yixia.base.network.ApiEndpoint;

import java.io.Reader;

@ApiEndpoint(service = "com.yixia.user.logic.api.YiXiaMemberLoginService", method = "didLogin")
class DidLoginRequest extends BaseAccountRequest<YXLoginBean> {

    @Override
    protected String getMethodName() {
        return "/user/logic/did_login";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        response = AccountResponseParser.parseLogin(reader, gson);
    }

    /**
     * A null or empty id adds no did header, yet LoginManager still sends the request without it.
     */
    void setDid(@Nullable String did) {
        if(!TextUtils.isEmpty(did))
        addHeader("did", did);
    }

}
