// Stand-in for the old AndroidUtilCode library's ImageUtils (package com.blankj.utilcode.utils),
// which no registry serves any more: the bitmap helpers the app calls.
package com.blankj.utilcode.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtils {

    /** Decodes the file; null when it is missing or no image. */
    public static Bitmap getBitmap(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /** Re-decodes the bitmap at 1/sampleSize of its width and height. */
    public static Bitmap compressBySampleSize(Bitmap src, int sampleSize) {
        if (src == null || src.getWidth() == 0 || src.getHeight() == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /** Writes the bitmap to filePath; recycles it afterwards when asked. True on success. */
    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format, boolean recycle) {
        if (src == null || filePath == null) {
            return false;
        }
        File file = new File(filePath);
        if (file.getParentFile() != null && !file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
            return false;
        }
        boolean ok = false;
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            ok = src.compress(format, 100, os);
            if (recycle && !src.isRecycled()) {
                src.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
        return ok;
    }
}
