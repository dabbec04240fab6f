package com.yixia.sdk.cache;

import android.content.Context;
import android.text.TextUtils;

import com.yixia.common.util.Logger;
import com.yixia.sdk.api.AdConfigManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 广告事件统计：每个事件计数并上报到配置的统计接口（ReqDOMAIN + ReqReport），第三方监测链接逐个请求
 */
public class CacheManager {

    public enum EventType {
        IMP, CLICK, VIDEO_STARTING, VIDEO_COMPLETE, SKIP
    }

    private static CacheManager instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final ConcurrentHashMap<EventType, AtomicInteger> counts = new ConcurrentHashMap<>();
    private String deviceId;
    private boolean initialized;

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public void init(Context context, String deviceId) {
        this.deviceId = deviceId;
        this.initialized = context != null;
    }

    public int count(EventType type) {
        AtomicInteger c = counts.get(type);
        return c == null ? 0 : c.get();
    }

    /** Counts the event and reports it with the ad's video, title and end card. */
    public void track(String videoUrl, String title, String endCardUrl, EventType event) {
        if (event == null) {
            return;
        }
        AtomicInteger c = counts.get(event);
        if (c == null) {
            counts.putIfAbsent(event, new AtomicInteger());
            c = counts.get(event);
        }
        c.incrementAndGet();
        if (!initialized) {
            return;
        }
        String base = AdConfigManager.getInstance().getUrl(AdConfigManager.ConfigKey.ReqDOMAIN,
                AdConfigManager.ConfigKey.ReqReport);
        StringBuilder url = new StringBuilder(base).append(base.contains("?") ? '&' : '?')
                .append("event=").append(event.name().toLowerCase())
                .append("&did=").append(enc(deviceId))
                .append("&title=").append(enc(title))
                .append("&video=").append(enc(videoUrl))
                .append("&endcard=").append(enc(endCardUrl));
        trackUrl(url.toString());
    }

    /** Requests a tracking URL once, in the background; the answer is not read. */
    public void trackUrl(final String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.getResponseCode();
                } catch (Exception e) {
                    Logger.logError("CacheManager.trackUrl", e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private static String enc(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }
}
