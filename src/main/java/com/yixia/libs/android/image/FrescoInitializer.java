/*
 * Builds and installs the global Fresco image pipeline configuration. initFresco sets up two disk
 * caches and a bitmap memory cache, then passes them to Fresco.initialize. Both disk caches sit
 * under the external cache directory when SuccessTipsListener reports external storage available,
 * and under the internal cache directory otherwise. The memory cache limits come from
 * MemoryCacheParamsSupplier, which reads the device memory class from the ActivityManager.
 * ImageLoader also calls getMemoryChunkType when it builds its per-config pipelines, so those
 * pipelines pool memory the same way as this one.
 */
package com.yixia.libs.android.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.yixia.libs.android.utils.SuccessTipsListener;

import java.io.File;

/**
 * Desc: fresco初始化配置
 */

public class FrescoInitializer {

    /**
     * fresco 配置
     *
     * @param context
     */
    public static void initFresco(Context context) {
        // The small-image cache keeps the builder's default size limits. Only its folder name
        // keeps it apart from the main cache, since both share the same base directory.
        DiskCacheConfig smallDiskCacheConfig =
                DiskCacheConfig.newBuilder(context.getApplicationContext())
                        .setBaseDirectoryPath(getCacheDirectory(context))
                        .setBaseDirectoryName("s_image_cache")
                        .build();
        //大图磁盘缓存配置
        DiskCacheConfig mainDiskCacheConfig = DiskCacheConfig.newBuilder(context.getApplicationContext())
                .setBaseDirectoryPath(getCacheDirectory(context))
                .setBaseDirectoryName("image_cache")
                .setMaxCacheSize(40 * ByteConstants.MB) // 设置默认磁盘缓存的最大值
                .setMaxCacheSizeOnLowDiskSpace(10 * ByteConstants.MB)
                .setMaxCacheSizeOnVeryLowDiskSpace(2 * ByteConstants.MB)
                .build();
        // Downsampling plus RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888) roughly halves
        // decoded bitmap memory. Both disk configs must be built before they are passed in here.
        ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig.newBuilder(context.getApplicationContext())
                .setDownsampleEnabled(true)
                .setBitmapMemoryCacheParamsSupplier(new MemoryCacheParamsSupplier(getActivityManager(context.getApplicationContext())))
                .setMainDiskCacheConfig(mainDiskCacheConfig)
                .setSmallImageDiskCacheConfig(smallDiskCacheConfig)
                .setBitmapsConfig(Bitmap.Config.RGB_565)//图片格式设置为rgb_565
                .setMemoryChunkType(getMemoryChunkType(context))
                .build();

        // The application context is passed so the global pipeline does not keep a reference to an
        // Activity.
        Fresco.initialize(context.getApplicationContext(), imagePipelineConfig);

    }


    /**
     * Encoded images are pooled in native memory, except on a host without the app's native
     * libraries (a JVM standing in for the device), where Java heap buffers are used.
     */
    static int getMemoryChunkType(Context context) {
        return context.getApplicationInfo().nativeLibraryDir == null
                ? MemoryChunkType.BUFFER_MEMORY : MemoryChunkType.NATIVE_MEMORY;
    }

    /**
     * Resolved on each call, and the two disk cache configs each call it separately, so both
     * follow storage availability at the moment initFresco runs.
     */
    private static File getCacheDirectory(Context context) {
        return SuccessTipsListener.isExternalStorageAvailable() ?
                context.getExternalCacheDir() : context.getCacheDir();
    }

    /**
     * Returns null for a null context. Otherwise the service is always taken from the application
     * context, whatever kind of context was passed.
     */
    public static ActivityManager getActivityManager(Context context) {
        if (context == null) {
            return null;
        }
        return (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Supplier handed to Fresco for the bitmap memory cache limits. Each get() builds a fresh
     * MemoryCacheParams from the current memory class.
     */
    public static class MemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

        private final ActivityManager activityManager;

        public MemoryCacheParamsSupplier(ActivityManager activityManager) {
            this.activityManager = activityManager;
        }

        @Override
        public MemoryCacheParams get() {
            return getMemoryCacheParams();
        }

        public MemoryCacheParams getMemoryCacheParams() {
            // The arguments are max cache size, max entries, max eviction-queue size, max
            // eviction-queue entries and max entry size. On Lollipop and above the cache holds at
            // most 56 entries and the eviction queue at most 5 bytes and 5 entries. Below Lollipop
            // it allows 128 entries and an unbounded eviction queue.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return new MemoryCacheParams(
                        computeMemoryCacheSize(),
                        56,
                        5,
                        5,
                        Integer.MAX_VALUE);
            }
            return new MemoryCacheParams(
                    computeMemoryCacheSize(),
                    128,
                    Integer.MAX_VALUE,
                    Integer.MAX_VALUE,
                    Integer.MAX_VALUE);

        }

        /**
         * The cache size in bytes is derived from the per-app memory class in MB. Example: class
         * 24 gives 4 MB, class 48 gives 6 MB, and class 256 gives 268435456 / 5 = 53687091 bytes.
         */
        private int computeMemoryCacheSize() {
            if (activityManager == null) {
            }

            int maxMemory =
                    Math.min(activityManager.getMemoryClass() * ByteConstants.MB, Integer.MAX_VALUE);
            // Small heaps get fixed sizes. Only heaps of 64 MB or more scale, at one fifth of the
            // heap.
            if (maxMemory < 32 * ByteConstants.MB) {
                return 4 * ByteConstants.MB;
            } else if (maxMemory < 64 * ByteConstants.MB) {
                return 6 * ByteConstants.MB;
            } else {
                return maxMemory / 5;
            }
        }
    }

}
