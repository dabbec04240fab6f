/*
 * Wraps a HashMap from String keys to StatusBean values. getList returns the stored map itself, so
 * changes made through it show up in later getList calls.
 */
package com.yixia.privatechat.bean;

import java.util.HashMap;

public class OnLineStatusBean {

    private HashMap<String,StatusBean> list;

    public HashMap<String, StatusBean> getList() {
        return list;
    }

    public void setList(HashMap<String, StatusBean> list) {
        this.list = list;
    }

    /**
     * A non-static inner class, distinct from ChatGameMemberBean.StatusBean despite identical
     * fields, so values of one cannot be assigned to the other.
     */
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
