package com.sensetime.sensear.util;

import java.io.File;

/**
 * 目录工具
 */
public class StorageUtils {

    /** Creates the directory when missing; true when it exists afterwards. */
    public static boolean prepareDir(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean isDirAvailable(String path) {
        return path != null && new File(path).isDirectory();
    }

    public static boolean isWritableDir(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.isDirectory() && dir.canWrite();
    }

    public static boolean deleteRecursive(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        return file.delete();
    }
}
