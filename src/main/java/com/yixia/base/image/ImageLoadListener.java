package com.yixia.base.image;

import android.graphics.Bitmap;

/**
 * Result of an {@link ImageLoader} load. The loader calls {@link #onSuccess} or
 * {@link #onFailure}; each passes on to its other name (onLoadSuccess, then onLoaded; onLoadFailed),
 * so a listener overrides whichever name it uses.
 */
public abstract class ImageLoadListener {

    public void onSuccess(Bitmap bitmap) {
        onLoadSuccess(bitmap);
    }

    public void onLoadSuccess(Bitmap bitmap) {
        onLoaded(bitmap);
    }

    public void onLoaded(Bitmap bitmap) {
    }

    public void onFailure() {
        onLoadFailed();
    }

    public void onLoadFailed() {
    }
}
