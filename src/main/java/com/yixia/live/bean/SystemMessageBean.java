package com.yixia.live.bean;

/**
 * A system message: sender, title, optional cover, time in seconds.
 */
public class SystemMessageBean {

    private String nickname;
    private String avatvar;
    private String title;
    private String cover;
    private long createtime;

    public String getNickname() {
        return nickname;
    }

    public String getAvatvar() {
        return avatvar;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public long getCreatetime() {
        return createtime;
    }
}
