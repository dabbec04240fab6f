package com.yixia.sdk.callback;

/**
 * 信息流广告回调：广告关闭
 */
public interface AdViewCallback extends AdCallback {
    void onClose();
}
