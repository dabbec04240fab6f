package com.yixia.privatechat.bean;

/**
 * 关注列表中的一项（/member/api/get_follows）
 */
public class ChatFollowBean {
    long memberid;
    String nickname;
    String avatar;
    int ytypevt;
    int level;

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getYtypevt() {
        return ytypevt;
    }

    public void setYtypevt(int ytypevt) {
        this.ytypevt = ytypevt;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
