/*
 * Image helpers for chat: convert mirrors a bitmap left to right, compressBitmap decodes a file
 * downsampled to roughly 1024×768 pixels in total, and saveBitmap writes a bitmap as JPEG under
 * the external DCIM folder and returns its path. compressBitmap first decodes only the bounds;
 * computeSampleSize then turns computeInitialSampleSize's estimate into a rounded inSampleSize
 * before the real decode.
 */
package com.yixia.privatechat.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Environment;

import com.yixia.privatechat.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import tv.garvoza.base.util.ResourceUtil;

/**
 * 图片处理 - 压缩,镜像,保存
 */
public class PrivateBitmapUtils {

    /**
     * 镜像bitmap
     *
     * @param bmp
     * @return
     */
    public static Bitmap convert(Bitmap bmp) {
        // The source bitmap is neither changed nor recycled. The mirrored copy is drawn into
        // a fresh ARGB_8888 bitmap of the same size.
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        Bitmap convertBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(convertBmp);
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1); // 镜像水平翻转
        // The matrix with an x-scale of -1 gives a flipped copy, which is then drawn at full size
        // into convertBmp.
        Bitmap mirrored = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
        canvas.drawBitmap(mirrored,
                new Rect(0, 0, mirrored.getWidth(), mirrored.getHeight()), new Rect(0,
                        0, w, h), null);
        return convertBmp;
    }

    /**
     * 对图片进行压缩
     *
     * @param filePath 图片所在路径
     * @return 压缩处理完的图片
     */
    public static Bitmap compressBitmap(String filePath) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, and the
        // sample-size code reads those values.
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, op);
        Bitmap bitmap = null;
        try {
            // A minSideLength of -1 means only the pixel cap applies. For a 4000×3000 image,
            // sqrt(12,000,000 / 786,432) is about 3.9, which rounds up to 4, so the decoded image
            // is about 1000×750.
            int computeSize = computeSampleSize(op, -1, 1024 * 768);
            op.inSampleSize = computeSize;
            // This must be set back to false, or the second decodeFile returns no bitmap.
            op.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(filePath, op);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 保存图片到SD卡,并返回本地路径
     *
     * @param bmp
     * @return
     */
    public static String saveBitmap(Bitmap bmp) {
        // An empty string is returned if writing fails.
        String path = "";
        File file = new File(Environment.getExternalStorageDirectory() + "/"
                + Environment.DIRECTORY_DCIM + ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2387));
        if (!file.exists()) {
            file.mkdirs();
        }
        // The file name ends in the millisecond time plus ".jpg", and any existing file with that
        // name is deleted first.
        File imaFile = new File(Environment.getExternalStorageDirectory() + "/"
                + Environment.DIRECTORY_DCIM + ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_3044)
                + new Date().getTime() + ".jpg");
        if (imaFile.exists()) {
            imaFile.delete();
        }
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(imaFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
            // bmp is recycled on both the success and failure paths, so the caller must not use it
            // after this call.
            bmp.recycle();
            path = imaFile.getPath();
        } catch (Exception ex) {
            ex.printStackTrace();
            bmp.recycle();
            if (os != null) {
                try {
                    os.close();
                } catch (Exception ignored) {
                }
            }
        }
        return path;
    }

    /**
     * 计算图片采样率
     *
     * @param options
     * @param minSideLength
     * @param maxNumOfPixels
     * @return
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength,
                                        int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength,
                maxNumOfPixels);
        int roundedSize;
        // Sizes up to 8 round up to a power of two, so 3 becomes 4 and 5 becomes 8. Larger sizes
        // round up to a multiple of 8, so 9 becomes 16 and 17 becomes 24.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * 计算压缩起始大小
     *
     * @param options
     * @param minSideLength
     * @param maxNumOfPixels
     * @return
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options,
                                                int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // lowerBound is the smallest per-side reduction that keeps w*h under the pixel cap.
        // upperBound is 128 when there is no minimum side, or otherwise the largest reduction that
        // keeps both sides at or above minSideLength.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
                .sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
                .floor(w / minSideLength), Math.floor(h / minSideLength));
        // When the bounds conflict, the pixel cap wins. For 4000×3000 with no minimum side,
        // lowerBound is 4, upperBound is 128, and the minSideLength == -1 branch returns 4.
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }
}
