package com.valvivio.framework.bean;

import java.io.Serializable;

/**
 * The logged-in member as the SDK stack keeps it (pref "member"): id, access token, noble info.
 */
public class MineBean implements Serializable {
    private long id;
    private String accessToken;
    private NobleInfoBean nobleInfo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Never null: an empty NobleInfoBean when none was stored.
     */
    public NobleInfoBean getNobleInfo() {
        return nobleInfo != null ? nobleInfo : new NobleInfoBean();
    }

    public void setNobleInfo(NobleInfoBean nobleInfo) {
        this.nobleInfo = nobleInfo;
    }
}
