/*
 * Stand-in for the image picker library the app bundled (com.lzy.imagepicker; no registry serves
 * it): one picked image. Only the members the app reads.
 */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    /**
     * Local file path or http(s) address of the image.
     */
    public String path;
    public int width;
    public int height;
}
