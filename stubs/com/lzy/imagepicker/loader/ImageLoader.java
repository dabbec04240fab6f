/*
 * Stand-in for the image picker library the app bundled (com.lzy.imagepicker, customized; no
 * registry serves it): loads one image into a view; failTv is shown when it can't be loaded.
 */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Activity activity, String path, ImageView imageView, TextView failTv, int width, int height);
}
