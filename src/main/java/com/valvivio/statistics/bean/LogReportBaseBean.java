package com.valvivio.statistics.bean;

import java.io.Serializable;

/**
 * The signed envelope of every statistics upload: version, device, app key, time, signature, tag and token.
 */
public class LogReportBaseBean implements Serializable {
    /** Tag of a behaviour (page/event) log. */
    public static final String TAG_BEHAVIOR = "behavior";

    private String ver;
    private String did;
    private String app_key;
    private String ct;
    private String sig;
    private String tag;
    private String token;

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
