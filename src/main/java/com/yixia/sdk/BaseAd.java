/*
 * Wraps one ad request for an app key. The constructor keeps the application context and runs the
 * shared Initializer when both context and key are present. requestAd checks that result and the
 * ad code, then hands the request to the AdLoader singleton. Results come back through a
 * WeakAdCallback that holds the ad only weakly, so a pending request does not keep a discarded ad
 * alive. Successes go to the subclass's onDataLoaded and failures to notifyError; after destroy,
 * no new request is sent and no error reaches the listener.
 */
package com.yixia.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.yixia.common.util.ArrayUtil;
import com.yixia.common.util.Logger;
import com.yixia.error.ErrorCodes;
import com.yixia.sdk.ad.AdResponse;
import com.yixia.sdk.ad.Size;
import com.yixia.sdk.callback.ErrorCallback;
import com.yixia.sdk.loader.AdLoader;
import com.yixia.sdk.loader.AdResponseHandler;

import java.lang.ref.WeakReference;

/**
 * <b>Description:</b>广告基类
 */
abstract class BaseAd {
    private boolean initialized;
    private boolean destroyed = false;
    protected String appKey;
    protected Context context;

    private ErrorCallback listener;

    BaseAd(Context context, String appKey, ErrorCallback listener) {
        // Only the application context is kept, so a long-lived ad does not pin an Activity; a
        // null context stays null and makes validation fail later.
        this.context = context == null ? null : context.getApplicationContext();
        this.appKey = appKey;
        this.listener = listener;
        // Computed once here; later changes to context or appKey do not re-run initialization.
        this.initialized = initialize();
    }

    /**
     * 初始化工作
     */
    private boolean initialize() {
        boolean result = false;
        if (context != null && !TextUtils.isEmpty(appKey)) {
            Initializer.initialize(context, appKey);
            result = true;
        }
        return result;
    }

    /**
     * 参数校验通过后发起广告请求，
     * 请求结果通过WeakAdCallback回调
     */
    final void requestAd(String adCode, Size adParams, int retry, String videoInfo, String subid, String clientId, String subAppId) {
        if (validate()) {
            if (TextUtils.isEmpty(adCode)) {
                // An empty ad code is reported as 1000200 and nothing is sent.
                notifyError(1000200);
            } else {
                try {
                    // A destroyed ad sends nothing and reports nothing.
                    if (!isDestroyed()) {
                        AdLoader.getInstance().loadAds(new WeakAdCallback(this), adCode, adParams, retry, videoInfo, subid, clientId, subAppId);
                    }
                } catch (Throwable e) {
                    Logger.logError("YXBaseAd.requestAd", e);
                    // Any throwable from the loader becomes error 1000100 instead of reaching the
                    // caller.
                    notifyError(1000100);
                }
            }
        }
    }

    final boolean validate() {
        // Reports why initialization failed, checking the key before the context, so with both
        // missing the listener gets 1000202.
        boolean valid = initialized;
        if (!valid) {
            if (TextUtils.isEmpty(appKey)) {
                notifyError(1000202);
            } else if (context == null) {
                notifyError(1000201);
            } else {
                notifyError(1000200);
            }
        }
        return valid;
    }

    /**
     * 处理返回的广告数据
     */
    protected abstract void onDataLoaded(final AdResponse result);

    final protected void notifyError(int error) {
        try {
            // Listener exceptions are logged and swallowed so a failing callback cannot break the
            // request flow.
            if (listener != null && !isDestroyed()) {
                listener.onError(error);
            }
        } catch (Exception e) {
            Logger.logError("onError", e);
        }
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    final protected boolean isDestroyed() {
        return destroyed;
    }

    /**
     * 对广告请求返回体的请求。
     * 内部使用WeakReference来填充，以避免有可能出现的内存泄露问题
     */
    private static class WeakAdCallback extends AdResponseHandler {
        private WeakReference<BaseAd> adRef;

        WeakAdCallback(BaseAd ad) {
            this.adRef = new WeakReference<>(ad);
        }

        private BaseAd getAd() {
            WeakReference<BaseAd> ref = adRef;
            return ref == null ? null : ref.get();
        }

        @Override
        public void onFailure(String requestId, int code) {
            BaseAd ad = getAd();
            // If the ad has been garbage collected, the result is dropped silently.
            if (ad != null) {
                ad.notifyError(code);
            }
        }

        @Override
        public void onSuccess(String requestId, AdResponse data) {
            // A success with no response or an empty item list is turned into a NO_AD failure, so
            // onDataLoaded only ever sees at least one item.
            if (data != null && !ArrayUtil.isEmpty(data.getItems())) {
                BaseAd ad = getAd();
                if (ad != null) {
                    ad.onDataLoaded(data);
                }
            } else {
                onFailure(requestId, ErrorCodes.NO_AD);
            }
        }
    }

}
