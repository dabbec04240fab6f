package com.valvivio.im.bean;

import java.io.Serializable;

/**
 * The anchor-upgrade notice of a room (long-link cmd 23): how long to show it and the animation's address.
 */
public class AnchorUpgradeMsgBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int sec;
    private String url;

    public int getSec() {
        return sec;
    }

    public void setSec(int sec) {
        this.sec = sec;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
