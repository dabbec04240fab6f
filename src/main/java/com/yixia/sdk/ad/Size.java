/*
 * Immutable width and height pair created through of; format renders it as, for example, 320*240.
 */
package com.yixia.sdk.ad;

public class Size {
    public final int width;
    public final int height;

    private Size(int w, int h) {
        width = w;
        height = h;
    }

    public static Size of(int w, int h) {
        return new Size(w, h);
    }

    public String format() {
        return width + "*" + height;
    }
}
