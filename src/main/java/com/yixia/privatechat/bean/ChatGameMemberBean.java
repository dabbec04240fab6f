/*
 * Extends MemberBean with extra per-member values, int flags and a nested status object, all
 * exposed through plain getters and setters. StatusBean is a non-static inner class, so creating
 * one directly needs an enclosing ChatGameMemberBean instance. It is also a separate type from
 * OnLineStatusBean.StatusBean, even though their fields match.
 */
package com.yixia.privatechat.bean;

import tv.garvoza.base.bean.MemberBean;

public class ChatGameMemberBean extends MemberBean{

    private int r;
    private int hide;
    private String distance;
    /**
     * Stays null until set; getOnline does not create a default.
     */
    private StatusBean online;
    /**
     * Stored as ints rather than booleans, and no range of values is enforced here.
     */
    private int is_black;
    private int is_black_2;
    private int relation_status;

    public int getRelation_status() {
        return relation_status;
    }

    public void setRelation_status(int relation_status) {
        this.relation_status = relation_status;
    }

    public int getIs_black() {
        return is_black;
    }

    public void setIs_black(int is_black) {
        this.is_black = is_black;
    }

    public int getIs_black_2() {
        return is_black_2;
    }

    public void setIs_black_2(int is_black_2) {
        this.is_black_2 = is_black_2;
    }

    public int getHide() {
        return hide;
    }

    public void setHide(int hide) {
        this.hide = hide;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public StatusBean getOnline() {
        return online;
    }

    public void setOnline(StatusBean online) {
        this.online = online;
    }

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public class StatusBean{
        private int state;
        private int member_id;
        private String doing;

        public void setMember_id(int member_id) {
            this.member_id = member_id;
        }

        public int getMember_id() {
            return member_id;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }

        public void setDoing(String doing) {
            this.doing = doing;
        }

        public String getDoing() {
            return doing;
        }
    }

}
