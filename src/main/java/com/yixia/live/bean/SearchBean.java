package com.yixia.live.bean;

/**
 * A member found by the user search.
 */
public class SearchBean {

    private long memberid;
    private String nickname;
    private String avatar;
    private long fanstotal;
    private long praises;
    private int ytypevt;

    public long getMemberid() {
        return memberid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getFanstotal() {
        return fanstotal;
    }

    public long getPraises() {
        return praises;
    }

    public int getYtypevt() {
        return ytypevt;
    }
}
