/*
 * Points MarsTask at /im/upstream/liveRoomPraise with an Object result, inheriting sending,
 * parsing, retrying and logging.
 */
package com.valvivio.im.request;

import com.yixia.base.network.ApiEndpoint;

@ApiEndpoint(service = "com.yzb.msg.upstream.api.UpStreamService", method = "liveRoomPraise")
public class LiveRoomPraiseTask extends MarsTask<Object> {
    @Override
    protected String getMethodName() {
        return "/im/upstream/liveRoomPraise";
    }
}
