/*
 * Binds MarsTask with an Object result to the path /im/upstream/ackPrivateLetter, and inherits
 * parsing, retries and logging.
 */
package com.valvivio.im.request;

import com.yixia.base.network.ApiEndpoint;

@ApiEndpoint(service = "com.yzb.msg.upstream.api.UpStreamService", method = "ackPrivateLetter")
public class AckPrivateLetterTask extends MarsTask<Object> {
    @Override
    protected String getMethodName() {
        return "/im/upstream/ackPrivateLetter";
    }
}
