package com.valvivio.sensetime.resource.file;

import android.content.Context;
import android.text.TextUtils;

import com.valvivio.sensetime.util.SenseLog;

import java.io.File;

/**
 * 清理 AR 资源文件：应用私有目录下的 sensetime 资源目录（name 为空时整个目录，否则其下的 name）
 */
public class SenseResourceCleaner {

    static final String ROOT = "sensetime";

    public static File resourceDir(Context context) {
        return new File(context.getFilesDir(), ROOT);
    }

    /** Deletes the resource folder (or the named entry in it); true when nothing of it is left. */
    public static boolean clean(Context context, String name) {
        if (context == null) {
            return false;
        }
        File target = TextUtils.isEmpty(name) ? resourceDir(context) : new File(resourceDir(context), name);
        boolean done = delete(target);
        SenseLog.log("clean sense resource " + target + " : " + done);
        return done;
    }

    private static boolean delete(File file) {
        if (!file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
