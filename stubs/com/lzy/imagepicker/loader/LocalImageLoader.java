/*
 * Stand-in for the image picker library the app bundled (com.lzy.imagepicker; no registry serves
 * it): the default loader. http(s) addresses go to the view's setImageURI (Fresco views fetch
 * them); local files are decoded, scaled down to about the target size; a file that can't be
 * decoded shows failTv.
 */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class LocalImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, TextView failTv, int width, int height) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            imageView.setImageURI(Uri.parse(path));
            failTv.setVisibility(View.GONE);
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            failTv.setVisibility(View.VISIBLE);
        } else {
            imageView.setImageBitmap(bitmap);
            failTv.setVisibility(View.GONE);
        }
    }
}
