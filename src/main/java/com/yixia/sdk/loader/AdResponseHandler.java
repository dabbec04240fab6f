package com.yixia.sdk.loader;

import com.yixia.sdk.ad.AdResponse;

/**
 * AdLoader 的结果回调，在主线程调用
 */
public abstract class AdResponseHandler {

    public abstract void onSuccess(String requestId, AdResponse data);

    public abstract void onFailure(String requestId, int code);
}
