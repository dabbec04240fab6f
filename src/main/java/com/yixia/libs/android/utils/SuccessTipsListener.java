package com.yixia.libs.android.utils;

import android.os.Environment;

/**
 * External storage check used to pick the image cache folder.
 */
public class SuccessTipsListener {

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
