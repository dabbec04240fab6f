package com.valvivio.im.bean;

/**
 * A co-streaming ("mic") request or answer to send: to whom, which kind, in which room.
 */
public class MoreMikeLiveRequestBean {
    long to;
    String scid;
    byte type;
    boolean agree;

    public MoreMikeLiveRequestBean(long to, byte type, String scid) {
        this.to = to;
        this.type = type;
        this.scid = scid;
    }

    public MoreMikeLiveRequestBean(long to, byte type, String scid, boolean agree) {
        this(to, type, scid);
        this.agree = agree;
    }

    public long getTo() {
        return to;
    }

    public String getScid() {
        return scid;
    }

    public byte getType() {
        return type;
    }

    public boolean isAgree() {
        return agree;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }
}
