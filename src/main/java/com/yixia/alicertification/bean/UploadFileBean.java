package com.yixia.alicertification.bean;

/**
 * An uploaded file's address.
 */
public class UploadFileBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
