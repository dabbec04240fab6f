/*
 * Splash ad view: loadAd starts the request and a timeout. When items arrive, onAdLoaded builds a
 * SplashView as the countdown timer, wires its state events to tracking calls on the chosen item
 * and to the caller's callbacks, then attaches itself to the container. Data arriving after a
 * timeout is ignored, and READY or CLOSE cancels the pending timeout.
 */
package com.yixia.sdk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yixia.common.util.ArrayUtil;
import com.yixia.error.ErrorCodes;
import com.yixia.sdk.ad.AdResponse.AdItem;
import com.yixia.sdk.ad.Size;
import com.yixia.sdk.callback.AdCallback;
import com.yixia.sdk.widget.LiveFeedListener;
import com.yixia.sdk.widget.SplashView;

import java.util.List;

public class YXSplashAd extends BaseSplashAd {

    public YXSplashAd(@NonNull Context context, String appKey, String posId, Size adSize, AdCallback listener) {
        // The appKey argument fills BaseSplashAd's posId slot and ends up as VideoAd's app key;
        // posId becomes the ad code.
        super(context, appKey, posId, adSize, listener);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    protected void onSizeChanged(int w, int h) {

    }

    @Override
    protected void onAdLoaded(List<AdItem> list) {
        if (timedOut) {
            return;
        }
        if (ArrayUtil.isEmpty(list)) {
            super.onNoAd(ErrorCodes.NO_AD);
        } else {
            // 取列表中最后一个非空的广告
            AdItem current = null;
            // Keeps the last non-null entry: for [a, null, b, null] the ad shown is b.
            for (AdItem ad : list) {
                if (ad != null) {
                    current = ad;
                }
            }
            if (current == null) {
                super.onNoAd(ErrorCodes.NO_AD);
            } else {
                timer = new SplashView(getContext());
                timer.setStateListener(new LiveFeedListener.StateListener<AdItem>() {
                    @Override
                    public void onStateChanged(AdItem newAd, LiveFeedListener.FeedAction action) {
                        switch (action) {
                            case READY: {
                                cancelTimeout();
                                timer.setClickListener(new LiveFeedListener.ClickListener<AdItem>() {
                                    @Override
                                    public void onClick(AdItem ad) {
                                        YXSplashAd.this.onAdClick(ad);
                                    }
                                });
                                // A click type of 1 adds the ad mark in the top-left corner.
                                if (newAd != null && newAd.getClickType() == 1) {
                                    YXSplashAd.this.showMark(BaseViewAd.MarkPosition.LEFT_TOP);
                                }
                                break;
                            }
                            case CREADY:
                                if (newAd != null) {
                                    newAd.onImpression(YXSplashAd.this);
                                    if (newAd.isLandingValid()) {
                                        newAd.onVideoStart(YXSplashAd.this);
                                    }
                                }
                                if (YXSplashAd.this.canCallback()) {
                                    YXSplashAd.this.listener.onShown();
                                }
                                break;
                            case CEND:
                                if (newAd != null) {
                                    if (newAd.isLandingValid()) {
                                        newAd.onVideoComplete(YXSplashAd.this);
                                    }
                                }
                                break;
                            case SKIP:
                                // No break: after pausing and reporting the skip, SKIP falls
                                // through to CLOSE, so the caller also receives onCompleted.
                                YXSplashAd.this.skip();
                                if (newAd != null) {
                                    newAd.onVideoSkip(YXSplashAd.this);
                                }
                            case CLOSE:
                                cancelTimeout();
                                if (YXSplashAd.this.canCallback()) {
                                    YXSplashAd.this.listener.onCompleted();
                                }
                                break;
                        }
                    }
                });
                addView(timer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // A pause() that came before the ad loaded holds the new timer as well.
                if (skipped) {
                    pauseTimer();
                }
                showTimer();
                // The timer length is taken from the item's getMode value, not from duration,
                // which only bounds the load timeout.
                timer.setTotalTime(current.getMode());
                timer.addDownloadTask(current);
                attachToContainer();
            }
        }

    }

    /**
     * Requests the ad with retry 1 and arms the timeout for `duration` milliseconds (3000 unless
     * setDuration changed it).
     */
    public void loadAd() {
        // The request is sent before the timeout is armed; if it fails at once, onNoAd reports
        // that error and the later timeout's onNoAd is dropped by errorReported.
        super.loadAd(1);
        scheduleTimeout(duration);
    }



}
