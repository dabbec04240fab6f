/*
 * Base cache for downloaded material with do-nothing defaults, plus a lazily created process-wide
 * instance that is always a FileMaterialCache.
 */
package com.sensetime.sensear;

import android.content.Context;

/**
 * the cache to store downloaded material
 */
class MaterialCache {
    private static volatile MaterialCache instance;
    protected Context context;

    protected MaterialCache(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking over the volatile field builds one instance; only the first caller's
     * application context is used and later contexts are ignored.
     */
    public static MaterialCache getInstance(Context context) {
        if (instance == null) {
            synchronized (MaterialCache.class) {
                if (instance == null) {
                    instance = new FileMaterialCache(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void download(MaterialInfo material, MaterialService.MaterialListener listener) {

    }

    public boolean isCached(String materialFileId) {
        return false;
    }

    public boolean isDownloading(String materialFileId) {
        return false;
    }

    public String getMaterialPath(String materialFileId) {
        return null;
    }

    public void clearAll() {
    }

}
