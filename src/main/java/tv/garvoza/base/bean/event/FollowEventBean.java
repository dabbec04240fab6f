package tv.garvoza.base.bean.event;

import java.io.Serializable;

public class FollowEventBean implements Serializable {
    private int focus;
    private int from;
    private long member;
    private int yourfans;

    public int getFocus() {
        return focus;
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public long getMember() {
        return member;
    }

    public void setMember(long member) {
        this.member = member;
    }

    public int getYourfans() {
        return yourfans;
    }
}
