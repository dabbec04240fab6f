/*
 * Maps the account service's login response onto the app's MemberBean so that a fresh login can be
 * stored locally.
 */
package com.yixia.liveshow.convert;

import com.yixia.account.bean.response.YXLoginBean;

import tv.garvoza.base.bean.MemberBean;

public class LoginMemberConverter {

    /**
     * 账户登录行为发生时，将接口返回的数据转为MemberBean便于缓存到数据库
     */
    public static MemberBean toMemberBean(YXLoginBean memberBean) {
        MemberBean member = new MemberBean();
        // Only the token, member id, refresh token and expiry are copied; profile fields stay
        // unset until a later sync fills them.
        member.setAccesstoken(memberBean.getAccesstoken());
        member.setMemberid(memberBean.getMemberid());
        member.setWeibo_refreshtoken(memberBean.getRefreshtoken());
        member.setExpireTime(memberBean.getExpiretime());
        // The record time is in whole seconds, not milliseconds. For example, 12345 ms becomes 12.
        member.setRecordTime(System.currentTimeMillis() / 1000);
        return member;
    }

}
