/*
 * Plain mutable holder for one matched user's profile and game result, with a setter and getter
 * per field and no validation or conversion.
 */
package com.yixia.live.bean;

public class LastMatchFriendBean {

    private long member_id;
    private String nickname;
    /**
     * sex, score and pk_result are raw ints, and no mapping from their codes to meanings happens
     * here.
     */
    private int sex;
    /**
     * birthday is a long with no unit fixed by this class, while join_time and logout_time are
     * Strings, so the two kinds of time need different handling.
     */
    private long birthday;
    private String avatar;
    private int score;
    private int pk_result;
    /**
     * game_id is a String, unlike the long member_id.
     */
    private String game_id;
    private String game_name;
    private String join_time;
    /**
     * playing is a String rather than a boolean, so its values must be compared as text.
     */
    private String playing;
    private String logout_time;

    public void setMember_id(long member_id) {
        this.member_id = member_id;
    }

    public long getMember_id() {
        return member_id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getSex() {
        return sex;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getScore() {
        return score;
    }

    public void setPk_result(int pk_result) {
        this.pk_result = pk_result;
    }

    public int getPk_result() {
        return pk_result;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setJoin_time(String join_time) {
        this.join_time = join_time;
    }

    public String getJoin_time() {
        return join_time;
    }

    public void setPlaying(String playing) {
        this.playing = playing;
    }

    public String getPlaying() {
        return playing;
    }

    public void setLogout_time(String logout_time) {
        this.logout_time = logout_time;
    }

    public String getLogout_time() {
        return logout_time;
    }
}
