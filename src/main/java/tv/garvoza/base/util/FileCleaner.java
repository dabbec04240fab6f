package tv.garvoza.base.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's download and cache folders, their sizes, and deleting files or whole folders.
 */
public class FileCleaner {

    /**
     * The external files folder when storage is mounted, else the internal files folder.
     */
    public File getRootDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(null);
        }
        return dir != null ? dir : context.getFilesDir();
    }

    public File getDirectory(Context context) {
        return getRootDir(context);
    }

    /**
     * The external cache folder when there is one, else the internal one.
     */
    public File getCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        return dir != null ? dir : context.getCacheDir();
    }

    public long getDirectorySize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirectorySize(child);
            }
        }
        return size;
    }

    public long getSize(File file) {
        return getDirectorySize(file);
    }

    /**
     * Deletes what the folder holds and keeps the folder.
     */
    public void clearDirectory(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    public void clean(File dir) {
        clearDirectory(dir);
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            clearDirectory(file);
        }
        return file.delete();
    }

    public boolean delete(File file) {
        return deleteFile(file);
    }
}
