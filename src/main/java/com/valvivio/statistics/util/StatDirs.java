/*
 * Returns the path of a ".stat" folder, creating it if missing. It uses the app's external cache
 * when storage is mounted or not removable, and the internal cache otherwise.
 */
package com.valvivio.statistics.util;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import java.io.File;

class StatDirs {

    @NonNull
    static String getStatDir(@NonNull Context context) {
        File cacheDir;
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = null;
        }

        // The external cache can still be null after the check passes, so the internal cache is
        // the fallback.
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }

        String path = cacheDir.getAbsolutePath() + File.separator + ".stat";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }
}
