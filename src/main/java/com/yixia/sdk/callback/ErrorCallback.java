package com.yixia.sdk.callback;

/**
 * 广告请求失败回调（错误码见 ErrorCodes）
 */
public interface ErrorCallback {
    void onError(int code);
}
