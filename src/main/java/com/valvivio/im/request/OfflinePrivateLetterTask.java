/*
 * Posts to /im/upstream/offlinePrivateLetter and names PrivateLetterBean as the response class, so
 * the inherited parser decodes the data field into it.
 */
package com.valvivio.im.request;

import com.yixia.base.network.ApiEndpoint;
import com.valvivio.im.bean.PrivateLetterBean;

@ApiEndpoint(service = "com.yzb.msg.upstream.api.UpStreamService", method = "offlinePrivateLetter")
public class OfflinePrivateLetterTask extends MarsTask<PrivateLetterBean> {
    @Override
    protected String getMethodName() {
        return "/im/upstream/offlinePrivateLetter";
    }
    @Override
    public Class responseDataClass() {
        return PrivateLetterBean.class;
    }

}
