package com.yixia.sdk.callback;

import com.yixia.sdk.ad.AdResponse;

import java.util.List;

/**
 * 广告列表回调。失败回调有两个名字：onError（ErrorCallback）与 onNoAd，实现其一即可
 */
public interface ListCallback extends ErrorCallback {
    void onAds(List<AdResponse.AdItem> ads);

    @Override
    default void onError(int code) {
        onNoAd(code);
    }

    default void onNoAd(int code) {
    }
}
