package tv.garvoza.base.util;

import android.graphics.Bitmap;

/**
 * Bitmap scaling and an in-place box blur for blurred backgrounds.
 */
public class ImageUtil {

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        return scaleBitmap(bitmap, width, height);
    }

    /**
     * Blurs a mutable bitmap in place with a box blur of the given radius (one horizontal and one
     * vertical pass). An immutable bitmap is left as it is.
     */
    public static Bitmap blurBitMap(Bitmap bitmap, int radius) {
        if (bitmap == null || radius < 1 || !bitmap.isMutable()) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        boxPass(pixels, tmp, w, h, radius, true);
        boxPass(tmp, pixels, w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void boxPass(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? src[line * w + k] : src[k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int idx = horizontal ? line * w + i : i * w + line;
                dst[idx] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
