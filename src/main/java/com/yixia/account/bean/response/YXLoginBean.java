package com.yixia.account.bean.response;

/**
 * Reply data of every login / register call: the session of the signed-in member.
 */
public class YXLoginBean {
    private String accesstoken;
    private long memberid;
    private String refreshtoken;
    private long expiretime;

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public String getRefreshtoken() {
        return refreshtoken;
    }

    public void setRefreshtoken(String refreshtoken) {
        this.refreshtoken = refreshtoken;
    }

    public long getExpiretime() {
        return expiretime;
    }

    public void setExpiretime(long expiretime) {
        this.expiretime = expiretime;
    }

    @Override
    public String toString() {
        return "YXLoginBean{" +
                "memberid=" + memberid +
                ", expiretime=" + expiretime +
                '}';
    }
}
