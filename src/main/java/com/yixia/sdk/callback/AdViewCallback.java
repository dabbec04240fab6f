package com.yixia.sdk.callback;

/**
 * 信息流广告回调：视图展示
 */
public interface AdViewCallback extends AdCallback {
    void onShow();
}
