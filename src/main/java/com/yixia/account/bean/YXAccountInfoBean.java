package com.yixia.account.bean;

/**
 * Editable profile of an account; also the base of the member-base lookup reply.
 */
public class YXAccountInfoBean {
    private String nickname;
    private int gender;
    private String avatar;
    private long birthday;
    private String constellation;
    private String desc;
    private String icon;

    public YXAccountInfoBean() {
    }

    public YXAccountInfoBean(String nickname, int gender, String avatar, long birthday, String constellation, String desc) {
        this.nickname = nickname;
        this.gender = gender;
        this.avatar = avatar;
        this.birthday = birthday;
        this.constellation = constellation;
        this.desc = desc;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public String toString() {
        return "YXAccountInfoBean{" +
                "nickname='" + nickname + '\'' +
                ", gender=" + gender +
                ", avatar='" + avatar + '\'' +
                ", birthday=" + birthday +
                ", constellation='" + constellation + '\'' +
                ", desc='" + desc + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }
}
