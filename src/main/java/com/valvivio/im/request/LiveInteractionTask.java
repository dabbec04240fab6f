/*
 * Points MarsTask at /im/upstream/liveInteraction with an Object result and inherits all other
 * behaviour from it.
 */
package com.valvivio.im.request;

import com.yixia.base.network.ApiEndpoint;

@ApiEndpoint(service = "com.yzb.msg.upstream.api.UpStreamService", method = "liveInteraction")
public class LiveInteractionTask extends MarsTask<Object> {

    @Override
    protected String getMethodName() {
        return "/im/upstream/liveInteraction";
    }
}
