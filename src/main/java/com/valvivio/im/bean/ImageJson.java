package com.valvivio.im.bean;

import com.google.gson.Gson;

/**
 * The picture of a private letter as it is kept in the message text: urls and size.
 */
public class ImageJson {
    private String imageUrl;
    private String thumbImageUrl;
    private int width;
    private int height;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbImageUrl() {
        return thumbImageUrl;
    }

    public void setThumbImageUrl(String thumbImageUrl) {
        this.thumbImageUrl = thumbImageUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public static ImageJson fromJson(String json) {
        return new Gson().fromJson(json, ImageJson.class);
    }
}
