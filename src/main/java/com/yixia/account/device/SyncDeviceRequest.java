/*
 * Defines the request behind device sync. The annotation names the remote service and method, and
 * getMethodName gives the path. setTokenData encodes the whole token map into one tokenData
 * header. parseResponse turns the reply into a YXAccountBean, stored in the inherited response
 * field.
 */
package com.yixia.account.device;

import android.support.annotation.NonNull;

import com.yixia.account.AccountResponseParser;
import com.yixia.account.BaseAccountRequest;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.base.network.ApiEndpoint;

import java.io.Reader;
import java.util.HashMap;

@ApiEndpoint(service = "com.yixia.user.logic.api.YiXiaMemberDeviceService", method = "syncDevice")
class SyncDeviceRequest extends BaseAccountRequest<YXAccountBean> {

    @Override
    protected String getMethodName() {
        return "/user/logic/sync_device";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        response = AccountResponseParser.parseAccount(reader, gson);
    }

    void setTokenData(@NonNull HashMap<String, String> tokenData) {
        addHeader("tokenData", AccountResponseParser.encodeTokenData(tokenData));
    }

}
