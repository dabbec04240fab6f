/*
 * Posts to /im/upstream/offlineDataProcessing; returning OfflineDataBean from responseDataClass
 * makes MarsTask.parseResponse decode the reply's data field into that bean.
 */
package com.valvivio.im.request;

import com.yixia.base.network.ApiEndpoint;
import com.valvivio.im.bean.OfflineDataBean;

@ApiEndpoint(service = "com.yzb.service.liveEvent.service.UpStreamService", method = "offlineDataProcessing")
public class OfflineDataProcessingTask extends MarsTask<OfflineDataBean> {
    @Override
    protected String getMethodName() {
        return "/im/upstream/offlineDataProcessing";
    }

    @Override
    public Class responseDataClass() {
        return OfflineDataBean.class;
    }

}
