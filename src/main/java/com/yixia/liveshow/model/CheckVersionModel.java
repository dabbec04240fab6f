package com.yixia.liveshow.model;

/** The version check answer: the update dialog texts, force == 1 for a mandatory update, the APK address. */
public class CheckVersionModel {
    private String title;
    private String message;
    private String confirmtitle;
    private String cancletitle;
    private int force;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getConfirmtitle() {
        return confirmtitle;
    }

    public String getCancletitle() {
        return cancletitle;
    }

    public int getForce() {
        return force;
    }

    public String getUrl() {
        return url;
    }

}
