package com.yixia.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.yixia.common.util.ScreenUtil;
import com.yixia.sdk.YXSplashAd;
import com.yixia.sdk.ad.AdResponse;
import com.yixia.sdk.ad.Size;
import com.yixia.sdk.callback.AdCallback;

/**
 * The splash's ad slot: once a listener is set it loads the ad SDK's splash ad into itself, and
 * when the ad shows it tells the listener how long the splash should stay (the ad's countdown).
 */
public class AdvertisingShowView extends FrameLayout implements AdCallback {

    /** A splash ad counts down 3 s once shown. */
    private static final long AD_SHOW_TIME = 3000L;

    public interface OnAdEventListener {
        void onAdAction(long delay);
    }

    private OnAdEventListener listener;
    private YXSplashAd splashAd;

    public AdvertisingShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActionListener(OnAdEventListener listener) {
        this.listener = listener;
        splashAd = new YXSplashAd(getContext(), "50", "498", Size.of(ScreenUtil.getScreenWidth(getContext()), ScreenUtil.getScreenHeight(getContext())), this);
        splashAd.loadAd();
        addView(splashAd);
    }

    public void dismiss() {
        if (splashAd != null) {
            splashAd.release();
            splashAd = null;
        }
    }

    @Override
    public void onShown() {
        if (listener != null) {
            listener.onAdAction(AD_SHOW_TIME);
        }
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onAd(AdResponse.AdItem item) {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(int code) {
    }
}
