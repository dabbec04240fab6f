/*
 * Copies token fields from a login response onto a MemberBean. covert builds a new bean that also
 * takes the member id. update refreshes the tokens of an existing bean in place and pushes the new
 * access token to the DeviceBean singleton.
 */
package tv.yixia.login.bean;

import com.yixia.account.bean.response.YXLoginBean;
import com.yixia.base.bean.DeviceBean;

import tv.garvoza.base.bean.MemberBean;

public class MemberBeanConverter {

    public static MemberBean covert(YXLoginBean bean) {
        MemberBean memberBean = new MemberBean();
        memberBean.setAccesstoken(bean.getAccesstoken());
        memberBean.setMemberid(bean.getMemberid());
        memberBean.setRefreshtoken(bean.getRefreshtoken());
        memberBean.setExpireTime(bean.getExpiretime());
        // Record time is stored in whole seconds by integer division, e.g. 12345 ms becomes 12.
        memberBean.setRecordTime(System.currentTimeMillis() / 1000);
        return memberBean;
    }

    public static MemberBean update(MemberBean memberBean, YXLoginBean bean) {
        memberBean.setAccesstoken(bean.getAccesstoken());
        memberBean.setRefreshtoken(bean.getRefreshtoken());
        memberBean.setExpireTime(bean.getExpiretime());
        memberBean.setRecordTime(System.currentTimeMillis() / 1000);
        DeviceBean.getInstance().setAccessToken(bean.getAccesstoken());
        return memberBean;
    }


}
