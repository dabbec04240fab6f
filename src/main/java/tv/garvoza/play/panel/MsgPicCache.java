/*
 * Singleton that downloads small pictures for messages. Each one is scaled to a fixed height of 17
 * dp, written as a PNG into the msgPic folder of the external cache, and kept in an in-memory LRU
 * cache. The file name and the cache key are both the MD5 string of the URL. downloadPic runs
 * every fetch on one executor thread, so downloads and file writes happen one at a time. getBitmap
 * reads only the memory cache, never the files, and returns null until the download has finished.
 * clearCache empties both stores.
 */
package tv.garvoza.play.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.blankj.utilcode.utils.EncryptUtils;
import com.yixia.base.util.DensityUtil;
import tv.garvoza.play.util.ImageUrlUtils;

public class MsgPicCache {

    private static MsgPicCache instance;
    private File picDir;
    /**
     * Single thread, so downloads are serialised and the same file is never written by two fetches
     * at once.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private LruCache<String, Bitmap> memCache;
    private int picHeight;

    /**
     * Static, but set only by the constructor, which getInstance runs once.
     */
    private static OkHttpClient httpClient;

    private MsgPicCache(Context context) {
        picDir = new File(context.getExternalCacheDir(), "/msgPic/");
        if (picDir.isFile()) {
            picDir.deleteOnExit();
        }
        if (!picDir.exists()) {
            // If the folder cannot be created, the constructor stops here, leaving httpClient and
            // memCache null and picHeight 0; getBitmap and clearCache check memCache for null to
            // cover this case.
            if (!picDir.mkdirs()) {
                return;
            }
        }
        // Target height in pixels for every stored picture.
        picHeight = DensityUtil.dip2px(context, 17f);
        // Connecting fails after 3 s, and reads or writes after 5 s; the resulting exception is
        // caught and logged in downloadPic, and nothing is cached.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(3L, TimeUnit.SECONDS)
                .writeTimeout(5L, TimeUnit.SECONDS)
                .readTimeout(5L, TimeUnit.SECONDS)
                .build();
        long maxMem = Runtime.getRuntime().maxMemory();
        // sizeOf returns each bitmap's size in kilobytes, so this limit is an eighth of the heap.
        // For example, a 256 MB heap gives 268435456 / 1024 / 8 = 32768 kilobytes.
        memCache = new LruCache<String, Bitmap>((int) (maxMem / 1024 / 8)) {
            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
            }

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    /**
     * Synchronized so that only one instance is created; only the first call's context is used,
     * and later contexts are ignored.
     */
    public static synchronized MsgPicCache getInstance(Context context) {
        if (instance == null) {
            instance = new MsgPicCache(context);
        }
        return instance;
    }

    public void init(Context context) {

    }

    /**
     * Drops every cached picture, in memory and on disk; the next downloadPic fetches again.
     */
    public void clearCache(Context context) {
        if (memCache != null) {
            memCache.evictAll();
        }
        File[] files = picDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public Bitmap getBitmap(String url) {
        if (memCache == null) {
            return null;
        }
        // Same MD5 key that downloadPic uses for put, so a finished download is found here until
        // it is evicted or cleared.
        return memCache.get(EncryptUtils.encryptMD5ToString(url));
    }

    public void downloadPic(String url) {
        // URLs that ImageUrlUtils does not accept are ignored without any callback.
        if (ImageUrlUtils.isImageUrl(url)) {
            // observeOn moves accept onto the single executor thread, so the blocking HTTP call
            // and file write run there and never on the caller's thread.
            Observable.just(url).subscribeOn(Schedulers.io()).observeOn(Schedulers.from(executor)).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) {

                    FileOutputStream fos = null;
                    Response response = null;
                    String fileName = EncryptUtils.encryptMD5ToString(s);
                    try {

                        Request request = new Request.Builder()
                                .url(s)
                                .build();
                        response = httpClient.newCall(request).execute();

                        if (response.isSuccessful()) {

                            InputStream is = response.body().byteStream();
                            // If the body cannot be decoded, bitmap is null and the scaling below
                            // throws; the catch logs the error and nothing goes into memCache.
                            Bitmap bitmap = BitmapFactory.decodeStream(is, null, new
                                    BitmapFactory.Options());

                            fos = new FileOutputStream(new File(picDir, fileName));

                            // Scale to the fixed display height, keeping the aspect ratio
                            int targetWidth = bitmap.getWidth() * picHeight / bitmap.getHeight();
                            Bitmap targetBitmap = Bitmap.createScaledBitmap(bitmap,
                                                                            targetWidth,
                                                                            picHeight,
                                                                            true);
                            // PNG is lossless, so the quality value 100 is ignored.
                            targetBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                            memCache.put(fileName, targetBitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs on every path, success or exception, so the response and the file
                        // stream are always released.
                        if (response != null) {
                            response.close();
                        }
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }
}
