package com.yixia.live.bean;

/**
 * A row of the search history or of the recommended members; history_type tells the two apart.
 */
public class HistoryRecommendExpertBean {

    private long memberid;
    private String name;
    private int isfocus;
    private long time;
    public int history_type;

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsfocus() {
        return isfocus;
    }

    public void setIsfocus(int isfocus) {
        this.isfocus = isfocus;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
