package com.yixia.sdk.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yixia.common.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 广告素材（图片、视频）下载与缓存：按 URL 的 MD5 存在 cacheDir/yxsdk/img|media，已下载的直接回调成功。
 * 回调在主线程。
 */
public class ConfigManager {

    public enum DownloadType {
        IMG("img"), MEDIA("media");

        final String dir;

        DownloadType(String dir) {
            this.dir = dir;
        }
    }

    public interface DownloadListener {
        void onSuccess(DownloadEvent.DownloadSuccess success);

        void onError(DownloadEvent.DownloadError error);
    }

    private static ConfigManager instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());
    private File root;
    private boolean useCache = true;

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public ConfigManager init(Context context, boolean useCache) {
        this.root = new File(context.getApplicationContext().getCacheDir(), "yxsdk");
        this.useCache = useCache;
        return this;
    }

    public void download(final DownloadType type, final String url, final DownloadListener listener) {
        if (TextUtils.isEmpty(url) || root == null) {
            deliverError(listener, url, -1, root == null ? "not initialized" : "empty url");
            return;
        }
        if (new File(url).isFile()) {
            // already a local file (an earlier download replaced the URL)
            deliverSuccess(listener, url, url);
            return;
        }
        final File dest = new File(new File(root, type.dir), md5(url));
        if (useCache && dest.isFile() && dest.length() > 0) {
            deliverSuccess(listener, url, dest.getAbsolutePath());
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File tmp = new File(dest.getPath() + ".part");
                HttpURLConnection conn = null;
                try {
                    dest.getParentFile().mkdirs();
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(15000);
                    int status = conn.getResponseCode();
                    if (status != 200) {
                        deliverError(listener, url, status, "http " + status);
                        return;
                    }
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                    }
                    if (tmp.length() == 0 || !(tmp.renameTo(dest))) {
                        tmp.delete();
                        deliverError(listener, url, -2, "empty file");
                        return;
                    }
                    deliverSuccess(listener, url, dest.getAbsolutePath());
                } catch (Exception e) {
                    Logger.logError("ConfigManager.download", e);
                    tmp.delete();
                    deliverError(listener, url, -3, String.valueOf(e.getMessage()));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private void deliverSuccess(final DownloadListener listener, final String url, final String path) {
        if (listener != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(new DownloadEvent.DownloadSuccess(url, path));
                }
            });
        }
    }

    private void deliverError(final DownloadListener listener, final String url, final int code, final String msg) {
        if (listener != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new DownloadEvent.DownloadError(url, code, msg));
                }
            });
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(s.hashCode());
        }
    }
}
