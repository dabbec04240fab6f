/*
 * Holds the detailed member profile that GetMemberBaseRequest produces from its reply. It extends
 * the basic account info with follow and fan counts, talent data, location, relation and
 * mobile-binding state. Each field is a plain getter/setter pair, and toString prints the fields
 * declared here for logging.
 */
package com.yixia.account.bean.response;

import com.yixia.account.bean.YXAccountInfoBean;

public class YXAccountDetailBean extends YXAccountInfoBean {
    /**
     * Member id as a long, the same type that MemberService.getMemberBase takes to fetch this
     * profile.
     */
    private long memberid;
    /**
     * Follow and fan counts are longs, so they are not bounded by int range.
     */
    private long followsCount;
    private long fansCount;
    private int talenttype;
    private String talentname;
    private String country;
    private String province;
    private int isenumber;
    private int relation;
    private int isBindMobile;       // 0 未绑定手机号 1 已经绑定手机号
    private String mobile;

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public long getFollowsCount() {
        return followsCount;
    }

    public void setFollowsCount(long followsCount) {
        this.followsCount = followsCount;
    }

    public long getFansCount() {
        return fansCount;
    }

    public void setFansCount(long fansCount) {
        this.fansCount = fansCount;
    }

    public int getTalenttype() {
        return talenttype;
    }

    public void setTalenttype(int talenttype) {
        this.talenttype = talenttype;
    }

    public String getTalentname() {
        return talentname;
    }

    public void setTalentname(String talentname) {
        this.talentname = talentname;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public int getIsenumber() {
        return isenumber;
    }

    public void setIsenumber(int isenumber) {
        this.isenumber = isenumber;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    /**
     * Returns the raw 0/1 flag rather than a boolean, so callers test for 1 to know a phone is
     * bound.
     */
    public int getIsBindMobile() {
        return isBindMobile;
    }

    public void setIsBindMobile(int isBindMobile) {
        this.isBindMobile = isBindMobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Prints only the fields declared in this class, so inherited account-info fields such as the
     * nickname do not appear. String fields are wrapped in single quotes, and a null string prints
     * as 'null'.
     */
    @Override
    public String toString() {
        return "YXAccountDetailBean{" +
                "memberid=" + memberid +
                ", followsCount=" + followsCount +
                ", fansCount=" + fansCount +
                ", talenttype=" + talenttype +
                ", talentname='" + talentname + '\'' +
                ", country='" + country + '\'' +
                ", province='" + province + '\'' +
                ", isenumber=" + isenumber +
                ", relation=" + relation +
                ", isBindMobile=" + isBindMobile +
                ", mobile='" + mobile + '\'' +
                '}';
    }
}
