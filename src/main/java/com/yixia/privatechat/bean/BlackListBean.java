/*
 * Holder for one long member id with a getter and setter.
 */
package com.yixia.privatechat.bean;

public class BlackListBean {

    private long memberid;

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }
}
