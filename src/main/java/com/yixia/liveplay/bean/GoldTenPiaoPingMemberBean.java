package com.yixia.liveplay.bean;

/**
 * One winner in the scrolling winners list (status 6).
 */
public class GoldTenPiaoPingMemberBean {

    private String avatar;
    private String nickname;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
