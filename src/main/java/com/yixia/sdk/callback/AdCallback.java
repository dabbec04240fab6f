package com.yixia.sdk.callback;

import com.yixia.sdk.ad.AdResponse;

/**
 * 展示类广告（开屏、横幅、贴片）的回调：onReady 数据到达，onShown 开始展示，onAd 被点击，onCompleted 结束或关闭
 */
public interface AdCallback extends ErrorCallback {
    void onReady();

    void onShown();

    void onAd(AdResponse.AdItem item);

    void onCompleted();
}
