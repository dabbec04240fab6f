package com.yixia.sdk.callback;

/**
 * 互动广告回调
 */
public interface BaseCallback extends ErrorCallback {
}
