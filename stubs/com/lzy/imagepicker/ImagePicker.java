/*
 * Stand-in for the image picker library the app bundled (com.lzy.imagepicker, customized; no
 * registry serves it): the singleton that hands out the image loader. Only the members the app
 * calls.
 */
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.loader.LocalImageLoader;

public class ImagePicker {

    private static ImagePicker instance;

    private ImageLoader imageLoader = new LocalImageLoader();

    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }
}
