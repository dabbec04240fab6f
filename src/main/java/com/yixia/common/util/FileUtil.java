/*
 * Static helpers for file paths: age-based cleanup of one directory's entries, directory creation,
 * deletion, existence checks, and trimming or appending of a trailing separator. makeDirs calls
 * deleteFile, which calls exists, so failures are turned into a false result or a log line through
 * Logger instead of being thrown.
 */
package com.yixia.common.util;

import android.text.TextUtils;

import java.io.File;

/**
 * 文件操作工具
 */
public class FileUtil {

    /**
     * 清除最后修改时间超过刻度值并且文件名满足正则表达式的文件
     * 需要在子线程中调用
     * @param dir 文件路径
     * @param regex 正则表达式，可以为null，为null时表达式匹配所有
     * @param maxAgeMillis 超时时间
     */
    public static void clearOldFiles(String dir, String regex, long maxAgeMillis){
        // Deletes matching entries in dir older than maxAgeMillis, e.g. 86400000 removes
        // those older than one day. A null dir or invalid regex throws here and is only logged.
        try{
            // listFiles returns null when dir does not denote a readable directory; the emptiness
            // check below guards the loop.
            File[] files = new File(dir).listFiles();
            if(!ArrayUtil.isEmpty(files)){
                for (File file1 : files) {
                    if(regex != null){
                        // The name must match the whole regex, e.g. ".*\\.log" matches "a.log" but
                        // "log" does not; subdirectories are deleted only if empty, since
                        // File.delete refuses non-empty directories.
                        if (file1.getName().matches(regex) && System.currentTimeMillis() - file1.lastModified() > maxAgeMillis) {
                            file1.delete();
                        }
                    }else {
                        // A null regex means every entry in dir is judged by age alone.
                        if(System.currentTimeMillis() - file1.lastModified() > maxAgeMillis){
                            file1.delete();
                        }
                    }
                }
            }
        }catch (Exception e){
            Logger.logError("clear(String dir, String regex, long millionSecondsAgo)", e);
        }
    }

    /**
     * 创建目录
     * @return 创建成功或已经存在后返回true
     */
    public static boolean makeDirs(File file) {
        boolean result = false;

        try {
            if (file.exists()) {
                if (file.isDirectory()) {
                    result = true;
                }
                else {
                    // A regular file occupying the path is removed first so a directory of the
                    // same name can be made; if removal fails, mkdirs returns false.
                    deleteFile(file);
                    file = new File(file.getAbsolutePath());
                    result = file.mkdirs();
                }
            }
            else {
                // mkdirs also creates missing parents and returns false when nothing could be
                // created, e.g. without write permission.
                result = file.mkdirs();
            }
        }
        catch (Throwable error) {
            // Any Throwable, such as a SecurityException or a null file, leaves result false.
            Logger.logError("FileUtil.makeDirs", error);
        }

        return result;
    }

    public static boolean makeDirs(String filepath) {
        return makeDirs(new File(filepath));
    }

    /**
     * 去除结尾的文件路径分隔符
     */
    public static String removeTrailingSeparator(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        // Only one separator is removed and both slash kinds are accepted, e.g. "a//" becomes
        // "a/".
        final char last = path.charAt(path.length() - 1);
        return last == '/' || last == '\\' ? path.substring(0, path.length() - 1) : path;
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(File file) {
        try {
            // A missing file counts as deleted, so the result is true; a null file also gives true
            // because exists catches the exception and reports false.
            return !exists(file) || file.delete();
        }
        catch (Exception e) {
        }

        return false;
    }

    /**
     * 添加结尾的文件路径分隔符
     */
    public static String addTrailingSeparator(String path) {
        String result = path;
        if (null == path) {
            // Null or empty input yields just File.separator, which is "/" on Android.
            result = File.separator;
        }
        else if (path.length() == 0) {
            result = File.separator;
        }
        else {
            //最后一个字符
            final char last = path.charAt(path.length() - 1);
            // A backslash is kept as it is, so "a\\" stays unchanged while "a" becomes "a/".
            if (last == '/' || last == '\\') {
                result = path;
            }
            else {
                result = path + File.separator;
            }
        }
        return result;
    }

    /**
     * パスが存在するかどうか
     */
    public static boolean exists(File file) {
        boolean exists = false;

        try {
            // Any exception, including a null file, makes the answer false.
            exists = file.exists();
        }
        catch (Exception e) {
        }

        return exists;
    }
}
