package com.yixia.liveplay.bean;

import android.graphics.Bitmap;

/**
 * One tile of a picture question's image, cut by ImageSplitter.
 */
public class ImagePieceBean {

    private final int index;
    private final Bitmap bitmap;

    public ImagePieceBean(int index, Bitmap bitmap) {
        this.index = index;
        this.bitmap = bitmap;
    }

    public int getIndex() {
        return index;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
