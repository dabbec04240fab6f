/*
 * Caches share images as PNG files under storageRoot + "liveshow/" and records each file path in
 * DataCache under a key prefixed with the current member id, so each account sees only its own
 * entries. Two key schemes exist: share bitmaps use key + "HomeShareBitmap2", while bitmaps loaded
 * from a URL use the URL alone, and hasCachedBitmap and getCachedBitmap read only the URL scheme.
 * A lookup counts as a hit only when the recorded path is non-empty and the file still exists. The
 * invitation code is stored per member in the same DataCache.
 */
package com.yixia.liveshow.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.yixia.libs.android.cache.DataCache;
import com.yixia.libs.android.image.ImageLoader;

import tv.garvoza.base.bean.MemberBean;

public class ShareBitmapCache {

    /**
     * The same directory that uploadLiveshowFile writes into; nothing here creates it.
     */
    public static String cacheDir = LiveShowFileUtils.getStorageRoot() + "liveshow/";

    /**
     * A stale entry whose file has been deleted reads as not cached.
     */
    public static boolean hasCachedShareBitmap(String key) {
        String realKey = MemberBean.getInstance().getMemberid() + key + "HomeShareBitmap2";
        String path = DataCache.getInstance().getData(realKey);
        return !TextUtils.isEmpty(path) && LiveShowFileUtils.fileExists(path);
    }

    /**
     * Returns null instead of a stale or empty path.
     */
    public static String getCachedShareBitmapPath(String key) {
        String realKey = MemberBean.getInstance().getMemberid() + key + "HomeShareBitmap2";
        String path = DataCache.getInstance().getData(realKey);
        return !TextUtils.isEmpty(path) && LiveShowFileUtils.fileExists(path) ? path : null;
    }

    public static String cacheShareBitmap(String key, Bitmap bitmap) {
        String path = null;

        if (bitmap != null) {
            String realKey = MemberBean.getInstance().getMemberid() + key + "HomeShareBitmap2";
            // Named by the current millisecond, so two saves in the same millisecond write the
            // same file. The path is recorded even if the save fails, and saveBitmapAsPng recycles
            // the passed bitmap on success.
            path = cacheDir + System.currentTimeMillis() + ".png";
            LiveShowFileUtils.saveBitmapAsPng(bitmap, path);
            DataCache.getInstance().putData(realKey, path);
        }
        return path;
    }

    /**
     * 加载并且缓存bitmap
     */
    public static void loadAndCacheBitmap(Context context, final String url) {
        if (!TextUtils.isEmpty(url)) {
            // Decodes the image at 100x100 in RGB_565; onFailure does nothing, so a failed load
            // simply leaves no entry.
            ImageLoader.loadImageResized(context, url,
                    100, 100,
                    Bitmap.Config.RGB_565,
                    ImageLoader.ExecutorType.UiThreadImmediateExecutorServiceIns,
                    ImageLoader.DecodeMode.AllTypeBitmp,
                    null, new ImageLoader.ImageLoadCallback() {
                        @Override public void onSuccess(Bitmap resource) {
                            if (resource != null) {
                                // Each success writes a new file, and the file for an overwritten
                                // key stays on disk.
                                String path = cacheDir + System.currentTimeMillis() + ".png";
                                LiveShowFileUtils.saveBitmapAsPng(resource, path);

                                // No suffix here, which is the scheme getCachedBitmap and
                                // hasCachedBitmap read.
                                String realKey = MemberBean.getInstance().getMemberid() + url;
                                DataCache.getInstance().putData(realKey, path);
                            }
                        }

                        @Override public void onFailure() {

                        }
                    });
        }
    }

    /**
     * 获取缓存的bitmap, 在调用之前先调用{@link ShareBitmapCache#hasCachedBitmap}进行判断
     */
    public static Bitmap getCachedBitmap(String key) {
        // Null when the key is empty or no file is recorded; decodeFile can also return null for
        // an unreadable file.
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(key)) {
            String realKey = MemberBean.getInstance().getMemberid() + key;
            String path = DataCache.getInstance().getData(realKey);
            if (!TextUtils.isEmpty(path) && LiveShowFileUtils.fileExists(path)) {
                bitmap = BitmapFactory.decodeFile(path);
            }
        }
        return bitmap;
    }

    /**
     * 根据提供的url判断是否存在对应的bitmap缓存
     */
    public static boolean hasCachedBitmap(String key) {
        boolean ret = false;
        if (!TextUtils.isEmpty(key)) {
            String realKey = MemberBean.getInstance().getMemberid() + key;
            String path = DataCache.getInstance().getData(realKey);
            if (!TextUtils.isEmpty(path) && LiveShowFileUtils.fileExists(path)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Stored under the member id plus "Invitation", so switching accounts switches codes.
     */
    public static void saveInvitationCode(String InvitationCode) {
        String key = MemberBean.getInstance().getMemberid() + "Invitation";
        DataCache.getInstance().putData(key, InvitationCode);
    }

    public static String getInvitationCode() {
        String key = MemberBean.getInstance().getMemberid() + "Invitation";
        return DataCache.getInstance().getData(key);
    }
}
