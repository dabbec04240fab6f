/*
 * Carries one multi-mic live response: the sender id from, a scid, a type byte and an agree flag.
 * All fields are plain mutable values and are not checked.
 */
package com.valvivio.im.bean;

public class MoreMikeLiveResponseBean {
    long from;
    String scid;
    byte type;
    boolean agree;

    /**
     * This form leaves agree at false, so isAgree() returns false.
     */
    public MoreMikeLiveResponseBean(long from, String scid, byte type) {
        this.from = from;
        this.scid = scid;
        this.type = type;
    }

    public MoreMikeLiveResponseBean(long from, String scid, byte type, boolean agree) {
        this.from = from;
        this.scid = scid;
        this.type = type;
        this.agree = agree;
    }

    public long getFrom() {
        return from;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public boolean isAgree() {
        return agree;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }
}
