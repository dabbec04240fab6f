package com.yixia.account.bean;

/**
 * Third-party (Weibo / QQ / Weixin) profile sent to open login.
 */
public class YXSocialBean {
    private String openId;
    private String uid;
    private String nickname;
    private String avatar;
    private String token;
    private String location;
    private String icon;
    private String desc;
    private long followCount;
    private long fansCount;
    private int gender;
    private boolean isV;
    private long birthday;

    public YXSocialBean(String openId, String uid, String nickname, String avatar, String token,
                        String location, String icon, String desc, long followCount, long fansCount,
                        int gender, boolean isV, long birthday) {
        this.openId = openId;
        this.uid = uid;
        this.nickname = nickname;
        this.avatar = avatar;
        this.token = token;
        this.location = location;
        this.icon = icon;
        this.desc = desc;
        this.followCount = followCount;
        this.fansCount = fansCount;
        this.gender = gender;
        this.isV = isV;
        this.birthday = birthday;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getToken() {
        return token;
    }

    public String getLocation() {
        return location;
    }

    public String getIcon() {
        return icon;
    }

    public String getDesc() {
        return desc;
    }

    public long getFollowCount() {
        return followCount;
    }

    public long getFansCount() {
        return fansCount;
    }

    public int getGender() {
        return gender;
    }

    public boolean isV() {
        return isV;
    }

    public long getBirthday() {
        return birthday;
    }
}
