package com.valvivio.im.request;

import com.yixia.base.network.ApiEndpoint;

@ApiEndpoint(service = "com.yzb.msg.upstream.api.UpStreamService", method = "logoutLiveRoom")
public class LogoutLiveRoomTask extends MarsTask<Object> {
    @Override
    protected String getMethodName() {
        // Appended after getPath(); no response data class is declared for this task.
        return "/im/upstream/logoutLiveRoom";
    }
}
