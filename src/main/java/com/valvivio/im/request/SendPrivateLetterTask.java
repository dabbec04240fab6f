/*
 * Posts to /im/upstream/sendPrivateLetter and names PrivateChatResponseBean as the response class,
 * so MarsTask.parseResponse builds a ResponseBean of that type from the reply.
 */
package com.valvivio.im.request;

import com.yixia.base.network.ApiEndpoint;
import com.valvivio.im.bean.PrivateChatResponseBean;

@ApiEndpoint(service = "com.yzb.msg.upstream.api.UpStreamService", method = "sendPrivateLetter")
public class SendPrivateLetterTask extends MarsTask<PrivateChatResponseBean> {
    @Override
    protected String getMethodName() {
        return "/im/upstream/sendPrivateLetter";
    }
    @Override
    public Class responseDataClass() {
        return PrivateChatResponseBean.class;
    }
}
