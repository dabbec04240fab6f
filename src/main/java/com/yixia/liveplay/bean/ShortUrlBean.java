package com.yixia.liveplay.bean;

/**
 * The reply to get_short_url.
 */
public class ShortUrlBean {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
