/*
 * Holds a member's scid, member bean and position together. The constructor takes the member
 * before the position and fixes all three values.
 */
package tv.garvoza.linkchat.position;

import tv.garvoza.base.bean.MemberBean;

public class LinkMemberInfo {

    private String scid;
    private int position = 0;
    private MemberBean member;

    public LinkMemberInfo(String scid, MemberBean member, int position) {

        this.scid = scid;
        this.position = position;
        this.member = member;
    }

    public int getPosition() {
        return position;
    }

    public String getScid() {
        return scid;
    }

    public MemberBean getMember() {
        return member;
    }
}
