/*
 * Calls /im/accbal/access and returns SocketConfig from responseDataClass, so
 * MarsTask.parseResponse decodes the reply's data field as a SocketConfig instead of leaving its
 * type open.
 */
package com.valvivio.im.request;

import com.yixia.base.network.ApiEndpoint;
import com.valvivio.im.bean.SocketConfig;

@ApiEndpoint(service = "com.yixia.im.accbal.api.ImAccBalService", method = "getImConnAcces")
public class GetImConnAccessTask extends MarsTask<SocketConfig> {
    @Override
    protected String getMethodName() {
        return "/im/accbal/access";
    }

    @Override
    public Class responseDataClass() {
        return SocketConfig.class;
    }
}
