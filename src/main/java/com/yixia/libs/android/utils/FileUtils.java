package com.yixia.libs.android.utils;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }
}
