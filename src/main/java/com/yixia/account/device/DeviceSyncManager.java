/*
 * Sends the device-sync call. syncDevice builds a SyncDeviceRequest, stores the token map on it,
 * attaches the optional callback and hands it to the shared RequestManager queue, so the result
 * arrives later as a YXAccountBean.
 */
package com.yixia.account.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.base.network.BaseRequest;
import com.yixia.base.network.RequestManager;

import java.util.HashMap;

public class DeviceSyncManager {

    private static volatile DeviceSyncManager instance;

    public static DeviceSyncManager getInstance() {
        if(instance == null) {
            synchronized (DeviceSyncManager.class) {
                instance = new DeviceSyncManager();
            }
        }
        return instance;
    }

    /**
     * A null callback leaves the request without a listener, but the request is still queued.
     */
    public void syncDevice(@NonNull HashMap<String, String> tokenData, @Nullable BaseRequest.Callback<YXAccountBean> callback) {
        SyncDeviceRequest request = new SyncDeviceRequest();
        request.setTokenData(tokenData);
        if(callback != null) {
            request.setListener(callback);
        }
        RequestManager.getInstance().enqueue(request);
    }

}
