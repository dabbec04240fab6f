package tv.garvoza.play.bean;

/**
 * A member in a ranking or recommendation list: profile, fan and praise counts, and the caller's
 * follow state (isfocus: 0 not followed, 1 followed, 2 follows back, 3 mutual).
 */
public class RecommendExpertBean {

    private long memberid;
    private String nickname;
    private String avatar;
    private int ytypevt;
    private long fanstotal;
    private long praises;
    private int isfocus;

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getYtypevt() {
        return ytypevt;
    }

    public long getFanstotal() {
        return fanstotal;
    }

    public long getPraises() {
        return praises;
    }

    public int getIsfocus() {
        return isfocus;
    }

    public void setIsfocus(int isfocus) {
        this.isfocus = isfocus;
    }
}
