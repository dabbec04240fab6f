package com.yixia.base.image;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.yixia.libs.android.image.FrescoInitializer;

/**
 * Starts the image pipeline once per process (BasicApplication.onCreate), before any image view.
 */
public class ImageInitializer {

    public void initialize(Context context) {
        if (!Fresco.hasBeenInitialized()) {
            // A host without an app native-library folder (a JVM standing in for the device) has no
            // .so files for the native loader to index: it then loads through System.loadLibrary.
            if (context.getApplicationInfo().nativeLibraryDir == null) {
                SoLoader.setInTestMode();
            }
            FrescoInitializer.initFresco(context);
        }
    }
}
