/*
 * Base FrameLayout for view ads. It owns a VideoAd that performs the request and gets results
 * through a WeakViewListener, so a pending request holds the view only weakly. Loaded items flow
 * from onAds to onAdsLoaded, which sends onReady to the AdCallback and then hands the list to the
 * subclass's onAdLoaded. Errors from any stage funnel into onNoAd, which reports at most one error
 * per view. After release the VideoAd is destroyed and the listener dropped, and every callback
 * path checks canCallback, so nothing more reaches the caller.
 */
package com.yixia.sdk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yixia.common.util.ArrayUtil;
import com.yixia.common.util.Logger;
import com.yixia.error.ErrorCodes;
import com.yixia.sdk.ad.AdResponse.AdItem;
import com.yixia.sdk.ad.KeyValue;
import com.yixia.sdk.ad.LogEntry;
import com.yixia.sdk.ad.Size;
import com.yixia.sdk.callback.AdCallback;
import com.yixia.sdk.callback.ListCallback;

import java.lang.ref.WeakReference;
import java.util.List;

abstract class BaseViewAd extends FrameLayout {
    enum MarkPosition {
        LEFT_TOP, LEFT_BOTTOM,
        RIGHT_TOP, RIGHT_BOTTOM,
    }
    protected AdCallback listener;
    protected Size adSize;
    private VideoAd adImpl;
    private boolean released = false;
    private boolean errorReported = false;

    /**
     * 用于记录当前view的坐标
     * 为防止多次回调onSizeChanged而做的位置校验，
     * 每次校验通过后更新下面四个值
     */
    private int lastLeft = 0;
    private int lastTop = 0;
    private int lastRight = 0;
    private int lastBottom = 0;

    public BaseViewAd(@NonNull Context context, String posId, String adCode, Size adSize, AdCallback listener) {
        this(context, posId, adCode, adSize);
        this.setListener(listener);
    }

    public BaseViewAd(@NonNull Context context, String posId, String adCode, Size adSize) {
        super(context);
        // The posId argument becomes VideoAd's app key and adCode becomes its ad code.
        adImpl = new VideoAd(getContext(), posId, adCode, adSize, new WeakViewListener(this));
        // At construction there are no layout params yet, so applySize creates them from the Size.
        applySize(adSize);
    }

    protected abstract void onSizeChanged(int width, int height);
    protected abstract void onAdLoaded(List<AdItem> list);

    interface MarkCallback {
        void onMarkReady(ImageView mark);
    }

    /**
     * retry is passed on to VideoAd.loadAd. After release this is a no-op. A missing VideoAd
     * reports 1000301, and a load that throws reports 1000302.
     */
    protected final void loadAd(int retry) {
        if (!isReleased()) {
            if (adImpl == null) {
                onNoAd(1000301);
            } else {
                try {
                    adImpl.loadAd(retry);
                } catch (Throwable ex) {
                    Logger.logError("", ex);
                    onNoAd(1000302);
                }
            }
        }
    }

    protected final void showMark(MarkPosition position) {
        addMark(null, position);
    }

    protected final void onAdClick(AdItem ad) {
        // A null item is treated as a close: the caller gets onCompleted instead of onAd.
        if (ad == null) {
            onAdClose();
        } else {
            try {
                // The item handles the click first; the caller is told only if the view is still
                // live, and a failure in either step is logged, not thrown.
                ad.onClick(this);
                if (canCallback()) {
                    listener.onAd(ad);
                }
            } catch (Throwable e) {
                Logger.logError("YXBaseViewAd.onClick", e);
            }
        }
    }

    protected final void onAdClose() {
        try {
            if (canCallback()) {
                listener.onCompleted();
            }
        } catch (Throwable e) {
            Logger.logError("onAdClose", e);
        }
    }

    protected final void onNoAd(int errorCode) {
        try {
            // errorReported is never reset, so after the first error every later one, such as a
            // timeout following a failed load, is dropped for the life of this view.
            if (canCallback() && !errorReported) {
                errorReported = true;
                listener.onError(errorCode);
            }
        } catch (Throwable e) {
            Logger.logError("onNoAd", e);
        }
    }

    protected final boolean canCallback() {
        return listener != null && !isReleased();
    }

    private void onAdsLoaded(List<AdItem> data) {
        // A null or empty list becomes NO_AD before the caller hears onReady.
        if (ArrayUtil.isEmpty(data)) {
            onNoAd(ErrorCodes.NO_AD);
        } else {
            try {
                if (canCallback()) {
                    listener.onReady();
                }
            } catch (Throwable e) {
                Logger.logError("onLoadedAd.listener.onAdLoaded", e);
            }
            try {
                // onReady has already been sent at this point, so a subclass failure here shows up
                // as onReady followed by error 1000305.
                onAdLoaded(data);
            } catch (Throwable e) {
                onNoAd(1000305);
            }
        }
    }

    protected final boolean isReleased() {
        return released;
    }

    /**
     * 在广告回收的地方可以添加如下代码
     * view.release();
     * view = null;
     */
    public void release() {
        released = true;
        if (adImpl != null) {
            // Destroying the VideoAd stops its callbacks, and nulling the listener makes
            // canCallback false, so every later callback path is silent.
            adImpl.destroy();
            adImpl = null;
        }
        listener = null;
    }

    private void applySize(Size size) {
        adSize = size;
        // Without a Size the view is MATCH_PARENT wide and WRAP_CONTENT high.
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (adSize != null) {
            // Size values go straight into layout params, so they are read as pixels or as the
            // MATCH_PARENT and WRAP_CONTENT constants.
            width = adSize.width;
            height = adSize.height;
        }
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        // Existing params are reused, so a parent-specific LayoutParams subclass keeps its other
        // fields.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        }
        lp.width = width;
        lp.height = height;
        this.setLayoutParams(lp);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The last bounds start at zero, so a first layout at all-zero bounds is not reported. A
        // move to 0,0,1080,600 calls onSizeChanged(1080, 600), and a later layout with the same
        // bounds calls nothing.
        if ((lastLeft != left) ||
                (lastTop != top) ||
                (lastRight != right) ||
                (lastBottom != bottom)) {
            lastLeft = left;
            lastTop = top;
            lastRight = right;
            lastBottom = bottom;
            try {
                onSizeChanged(lastRight - lastLeft, lastBottom - lastTop);
            } catch (Exception e) {
                Logger.logError("onLayout.onSizeChanged", e);
            }
        }
    }

    /**
     * 添加mark
     * @param callback
     * @param position
     */
    private void addMark(MarkCallback callback, MarkPosition position) {
        ViewGroup parent = this;
        try {
            // Inflated against this view only to resolve layout params, without attaching; it is
            // added below with the position-specific params.
            View mark = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_ad_mark, parent, false);
            FrameLayout.LayoutParams lp;
            // A null position throws inside the switch and is caught below, so no mark is added;
            // RIGHT_BOTTOM takes the default branch.
            switch (position) {
                case LEFT_TOP:
                    mark.setBackgroundResource(R.drawable.background_ad_mark_lt);
                    lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.layout_height_ad_mark), Gravity.LEFT | Gravity.TOP);
                    break;
                case LEFT_BOTTOM:
                    mark.setBackgroundResource(R.drawable.background_ad_mark_lb);
                    lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.layout_height_ad_mark), Gravity.LEFT | Gravity.BOTTOM);
                    break;
                case RIGHT_TOP:
                    mark.setBackgroundResource(R.drawable.background_ad_mark_rt);
                    lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.layout_height_ad_mark), Gravity.RIGHT | Gravity.TOP);
                    break;
                default:
                    mark.setBackgroundResource(R.drawable.background_ad_mark_rb);
                    lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.layout_height_ad_mark), Gravity.RIGHT | Gravity.BOTTOM);
                    break;
            }
            parent.addView(mark, lp);
            ImageView image = (ImageView) mark.findViewById(R.id.ad_mark_icon);
            // The icon starts hidden and only a callback receives it; showMark passes none, so its
            // marks show no icon.
            image.setVisibility(GONE);
            if (callback != null) {
                callback.onMarkReady(image);
            }
        } catch (Throwable e) {
            Logger.logError("addMark.execute", e);
        }
    }

    public final void setExtendParams(KeyValue kv) {
        if (this.adImpl != null) this.adImpl.applyExtendParams(kv);
    }

    public final void setExtendParams(String subId, String clientId) {
        if (this.adImpl != null) this.adImpl.setExtendParams(subId ,clientId);
    }

    public void setListener(AdCallback listener) {
        this.listener = listener;
    }

    public final void setVid(String vid) {
        if (this.adImpl != null) this.adImpl.setVid(vid);
    }
    public final void setVideoInfo(LogEntry logEntry){
        if (this.adImpl != null) this.adImpl.applyVideoInfo(logEntry);
    }
    public final void setVideoInfo(String videoInfo){
        if (this.adImpl != null) this.adImpl.setVideoInfo(videoInfo);
    }
    private static class WeakViewListener implements ListCallback {
        WeakReference<BaseViewAd> viewRef;

        WeakViewListener(BaseViewAd view) {
            this.viewRef = new WeakReference<>(view);
        }

        private BaseViewAd getView() {
            // Returns null once the view is collected, and each callback then does nothing.
            return viewRef == null ? null : viewRef.get();
        }

        @Override
        public void onError(int error) {
            BaseViewAd ad = getView();
            if (ad != null) {
                ad.onNoAd(error);
            }
        }

        @Override
        public void onAds(List<AdItem> ads) {
            BaseViewAd ad = getView();
            if (ad != null) {
                ad.onAdsLoaded(ads);
            }
        }
    }
}
