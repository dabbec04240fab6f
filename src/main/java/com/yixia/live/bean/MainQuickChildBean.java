package com.yixia.live.bean;

/**
 * A quick-entry card of the home page (config hjsk_main_quick); android_v is the lowest app version that shows it.
 */
public class MainQuickChildBean {

    private int qid;
    private String title;
    private String desc;
    private String image1;
    private String image2;
    private String match_image;
    private String url;
    private String android_v;

    public int getQid() {
        return qid;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage1() {
        return image1;
    }

    public String getImage2() {
        return image2;
    }

    public String getMatch_image() {
        return match_image;
    }

    public String getUrl() {
        return url;
    }

    public String getAndroid_v() {
        return android_v;
    }
}
