/*
 * Sends the device token to the account service by calling modifyAccount with one parameter,
 * ApiRequest.tokentype mapped to ApiRequest.deviceToken. The context argument is not read.
 */
package com.yixia.liveshow.utils;

import android.content.Context;

import com.yixia.account.AccountManager;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.base.network.BaseRequest;

import java.util.HashMap;

import tv.garvoza.base.network.ApiRequest;

public class DeviceTokenUploader {

    public static void uploadDeviceToken(Context context) {
        HashMap<String, String> params=new HashMap<>();
        params.put(ApiRequest.tokentype, ApiRequest.deviceToken);

        // All three callbacks are empty, so success, error and completion leave no trace and
        // callers get no result.
        AccountManager.getInstance().modifyAccount(params, new BaseRequest.Callback<YXAccountBean>() {
            @Override
            public void onSuccess(YXAccountBean responseBean) {

            }

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

}
