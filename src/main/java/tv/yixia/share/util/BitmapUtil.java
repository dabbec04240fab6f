/*
 * Turns bitmaps into bytes or smaller bitmaps: one method gives lossless PNG bytes, and the other
 * re-encodes as JPEG at falling quality until the result fits a kilobyte cap, then decodes it back
 * to a bitmap.
 */
package tv.yixia.share.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BitmapUtil {
    /***
     * bitmap转化byte[]
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap,boolean recycle) {
        // 以下代码是把bitmap转化为byte[]
        // 无损压缩--PNG,jpeg是一般压缩，有损压缩。
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 does not change the bytes; recycling only after
        // compress keeps the pixels readable while they are encoded.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            bitmap.recycle();
        }
        final byte[] img = out.toByteArray();

        try {
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return img;
    }
    public static Bitmap compressToSize(Bitmap srcBitmap, int quality,int maxSizeKb){
        //不断的尝试压缩
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Retries start at quality 100 whatever quality was passed, then step down by 10 to 0, so
        // at most 11 extra encodes run.
        int options = 100;
        //开始压缩将压缩后的图>放到baos中
        srcBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Sizes are whole kilobytes by integer division: 103,000 bytes counts as 100 KB, so with
        // maxSizeKb 100 no retry happens.
        Log.e("test","length=="+baos.toByteArray().length/1024);
        //若压缩后的图片大于maxSizeKb则循环，质量降到0为止
        while (baos.toByteArray().length/1024>maxSizeKb && options>=0) {
            //清除baos
            baos.reset();
            //每次减少10的压缩率将srcBitmap的压缩后的放在baos中
            srcBitmap.compress(Bitmap.CompressFormat.JPEG,options,baos);
            //质量减少10
            options-=10;
        }
        // If even quality 0 is over the cap, that last encoding is decoded and returned anyway.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()),null,null);
    }
}
