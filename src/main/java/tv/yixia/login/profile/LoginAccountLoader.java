/*
 * Builds a full MemberBean for a logged-in member in two steps, then calls onLoaded. The
 * member-info request runs first, then AccountManager's account-detail call. The memberBean field
 * is shared state: it starts as the login bean holding the id and tokens. It is replaced by the
 * server's bean with those login fields copied in, and then the account-detail fields are written
 * onto it.
 */
package tv.yixia.login.profile;

import com.yixia.account.AccountManager;
import com.yixia.account.bean.response.YXAccountDetailBean;
import com.yixia.base.bean.DeviceBean;
import com.yixia.base.network.BaseRequest;

import tv.garvoza.base.bean.MemberBean;

/**
 * 获取个人账户信息
 */
public abstract class LoginAccountLoader {
    private MemberBean memberBean;

    public LoginAccountLoader(MemberBean member) {
        memberBean = member;
    }

    public void start() {
        // A null member or an id of zero or less throws before any request is made.
        if (memberBean == null || memberBean.getMemberid() <= 0L) {
            throw new IllegalArgumentException("未调用构造函数初始化");
        }

        // The token is stored on the shared DeviceBean before the first request starts.
        DeviceBean.getInstance().setAccessToken(memberBean.getAccesstoken());
        loadMemberInfo();
    }

    private void loadMemberInfo() {
        new MemberInfoRequest2() {
            @Override
            public void onFinish(boolean isSuccess, String msg, MemberBean data) {
                onMemberInfoLoaded(isSuccess, msg, data);
            }

            public void onMemberInfoLoaded(boolean isSuccess, String msg, MemberBean memberBean) {
                if (isSuccess) {
                    mergeLoginInfo(memberBean);
                }
                // Account detail is loaded whether or not member info succeeded; on failure the
                // original login bean stays in memberBean.
                loadAccountDetail();
            }
        }.requestMemberInfo(String.valueOf(memberBean.getMemberid()));
    }

    private void loadAccountDetail() {
        // This reads the field at call time, so it may already be the merged server bean.
        AccountManager.getInstance().getAccountDetail(memberBean.getMemberid(), new BaseRequest.Callback<YXAccountDetailBean>() {

            @Override
            public void onSuccess(YXAccountDetailBean detailBean) {
                applyAccountDetail(detailBean);
            }

            @Override
            public void onError(int errCode, String errMsg) {
            }

            @Override
            public void onComplete() {
                // Passes the current bean, carrying whichever steps succeeded.
                onLoaded(memberBean);
            }
        });
    }

    private void mergeLoginInfo(MemberBean member) {
        // Copies the tokens, id and expiry from the login bean onto the server's bean, since those
        // values come from login.
        member.setAccesstoken(memberBean.getAccesstoken());
        member.setMemberid(memberBean.getMemberid());
        member.setRefreshtoken(memberBean.getRefreshtoken());
        member.setExpireTime(memberBean.getExpireTime());
        // The record time is in seconds: 5000 ms becomes 5.
        member.setRecordTime(System.currentTimeMillis() / 1000L);
        memberBean = member;
    }


    private void applyAccountDetail(YXAccountDetailBean detailBean) {
        // A null detail leaves the bean unchanged.
        if (detailBean != null) {
            memberBean.setNickname(detailBean.getNickname());
            memberBean.setSex(detailBean.getGender());
            memberBean.setAvatar(detailBean.getAvatar());
            memberBean.setBirthday(detailBean.getBirthday());
            memberBean.setConstellation(detailBean.getConstellation());
            memberBean.setDesc(detailBean.getDesc());
            memberBean.setIcon(detailBean.getIcon());
            // Counts are narrowed to int by a cast, so values above Integer.MAX_VALUE wrap.
            memberBean.setFanstotal((int) detailBean.getFansCount());
            memberBean.setFocustotal((int) detailBean.getFollowsCount());
            memberBean.setYtypename(detailBean.getTalentname());
            // 绑定手机相关
            memberBean.setMobile(detailBean.getMobile());
            memberBean.setCheckmobile(detailBean.getIsBindMobile());
            memberBean.setRelated_mobile(detailBean.getRelation());
        }
    }

    public abstract void onLoaded(MemberBean memberBean);
}
