/*
 * Keeps one process-wide picture cache, built from the first context passed to `getInstance`. The
 * constructor prepares an external `msgPic` directory. Only if that directory exists or can be
 * created does it also build the HTTP client and the in-memory LRU of bitmaps. `getBitmap` reads
 * just that memory cache, keyed by the MD5 hex string of the picture URL.
 */
package com.yixia.liveplay.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.yixia.base.util.DensityUtil;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MsgPicCache {

    private static MsgPicCache sInstance;
    private static OkHttpClient httpClient;

    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private LruCache<String, Bitmap> memCache;

    private File cacheDir;
    private int sizePx;

    private MsgPicCache(Context context) {
        cacheDir = new File(context.getExternalCacheDir(), "/msgPic/");
        if (cacheDir.isFile()) {
            cacheDir.deleteOnExit();
        }
        // If the directory cannot be created, construction stops here and `memCache` stays null,
        // which makes `getBitmap` return null for every URL.
        if (!cacheDir.exists() && !cacheDir.mkdirs())  {
            return;
        }
        sizePx = DensityUtil.dp2px(context, 17.0F);
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(3, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS).build();

        long maxMemory = Runtime.getRuntime().maxMemory();
        // The capacity is one eighth of `maxMemory` divided by 1024; for example, 268435456 bytes
        // gives 32768.
        int cacheSize = (int) (maxMemory / 1024 / 8);
        memCache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return super.sizeOf(key, value);
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
            }
        };
    }

    /**
     * Synchronized lazy creation, so concurrent first calls build a single instance; later context
     * arguments are ignored.
     */
    public static synchronized MsgPicCache getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MsgPicCache(context);
        }
        return sInstance;
    }

    public Bitmap getBitmap(String picUrl) {
        if (memCache == null) {
            return null;
        }
        // URLs are hashed to fixed-length keys, so equal URLs share one entry.
        String key = com.blankj.utilcode.utils.EncryptUtils.encryptMD5ToString(picUrl);
        return memCache.get(key);
    }
}
