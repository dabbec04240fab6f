package com.yixia.base.image;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.yixia.libs.android.image.FrescoInitializer;

/**
 * Starts the image pipeline once per process (BasicApplication.onCreate), before any image view.
 */
public class ImageInitializer {

    public void initialize(Context context) {
        if (!Fresco.hasBeenInitialized()) {
            FrescoInitializer.initFresco(context);
        }
    }
}
