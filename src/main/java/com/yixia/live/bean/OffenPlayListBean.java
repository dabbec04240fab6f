package com.yixia.live.bean;

/**
 * A game the member often plays (played_list).
 */
public class OffenPlayListBean {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
