/*
 * Holds the parameters of one ad request and sends them through BaseAd.requestAd when loadAd is
 * called; the setters only change what the next request carries. Loaded items are passed to the
 * ListCallback, which also serves as BaseAd's error listener, so one callback receives both
 * results and error codes.
 */
package com.yixia.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.yixia.common.util.Logger;
import com.yixia.sdk.ad.AdResponse;
import com.yixia.sdk.ad.KeyValue;
import com.yixia.sdk.ad.LogEntry;
import com.yixia.sdk.ad.Size;
import com.yixia.sdk.callback.ListCallback;

/**
 * <b>Description:</b>广告请求的具体实现类
 */
public class VideoAd extends BaseAd {
    private ListCallback callback;
    private String adCode;
    private Size adParams;
    /**
     * These start empty and the setters map empty input back to empty, so they are never null; vid
     * has no such guard.
     */
    private String videoInfo = "";
    private String clientId = "";
    private String subId = "";
    private String vid = "";

    public VideoAd(Context context, String appKey, String adCode, Size adParams, ListCallback callback) {
        super(context, appKey, callback);
        this.adCode = adCode;
        this.adParams = adParams;
        this.callback = callback;
    }

    public void applyExtendParams(KeyValue kv) {
        if (kv != null) this.setExtendParams(kv.getKey(), kv.getValue());
    }
    public void applyVideoInfo(LogEntry logEntry) {
        if (null == logEntry){
            // A null entry reassigns the current value, leaving it unchanged.
            this.setVideoInfo(videoInfo);
        }else{
            this.setVideoInfo(logEntry.toLogString());
        }
    }

    @Override
    protected void onDataLoaded(final AdResponse result) {
        try {
            if (callback != null && !isDestroyed()) {
                // BaseAd only calls this with a non-null response whose item list is not empty.
                callback.onAds(result.getItems());
            }
        } catch (Exception e) {
            Logger.logError("onError", e);
        }
    }

    public void setVideoInfo(String videoInfo) {
        this.videoInfo = TextUtils.isEmpty(videoInfo) ? "" : videoInfo;
    }

    public void setExtendParams(String key, String value) {
        this.clientId = TextUtils.isEmpty(key) ? "" : key;
        this.subId = TextUtils.isEmpty(value) ? "" : value;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void loadAd(int retry) {
        // Sends vid as subAppId.
        super.requestAd(adCode, adParams, retry, videoInfo, subId, clientId, vid);
    }
}
