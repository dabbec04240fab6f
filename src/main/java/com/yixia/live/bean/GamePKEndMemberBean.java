package com.yixia.live.bean;

/**
 * This player in the PK result (games_match/pk_result): sex 1 male, 2 female.
 */
public class GamePKEndMemberBean {

    private String memberId;
    private String nickname;
    private String avatar;
    private int sex;
    private String score;
    private String pkScore;
    private String birthday;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getPkScore() {
        return pkScore;
    }

    public void setPkScore(String pkScore) {
        this.pkScore = pkScore;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
