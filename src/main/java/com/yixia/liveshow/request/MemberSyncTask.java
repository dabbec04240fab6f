/*
 * Refreshes a cached MemberBean from the account service and hands it to the subclass. sync
 * requires a member with a positive id, places the member's access token on the shared DeviceBean
 * and then requests the account detail. On success the profile fields are written onto the same
 * member object, and onComplete passes that object to onMemberReady, so the caller's own reference
 * also sees the updated values.
 */
package com.yixia.liveshow.request;

import android.text.TextUtils;

import com.yixia.account.AccountManager;
import com.yixia.account.bean.response.YXAccountDetailBean;
import com.yixia.base.bean.DeviceBean;
import com.yixia.base.network.BaseRequest;

import tv.garvoza.base.bean.MemberBean;

public abstract class MemberSyncTask {

    private MemberBean member;

    public MemberSyncTask(MemberBean member) {
        this.member = member;
    }

    public void sync() {

        // Without a member, or with an id of zero or less, there is nothing to look up, so the
        // call fails at once with IllegalArgumentException and no request is made.
        if (member == null || member.getMemberid() <= 0) {
            throw new IllegalArgumentException("未调用构造函数初始化");
        }

        // The token is stored before the detail request is issued, so it is already in place when
        // that request starts.
        DeviceBean.getInstance().setAccessToken(member.getAccesstoken());
        loadAccountDetail();
    }

    private void loadAccountDetail() {

        AccountManager.getInstance().getAccountDetail(member.getMemberid(), new BaseRequest.Callback<YXAccountDetailBean>() {

            @Override
            public void onSuccess(YXAccountDetailBean result) {

                applyAccountDetail(result);
            }

            // onError changes nothing, so after a failure the member keeps the fields it already
            // had.
            @Override
            public void onError(int errorCode, String errorMessage) {

            }

            @Override
            public void onComplete() {
                // The member is handed over here rather than in onSuccess, so on a successful call
                // it arrives after applyAccountDetail has updated it.
                onMemberReady(member);
            }

        });
    }

    private void applyAccountDetail(YXAccountDetailBean result) {
        if (result != null) {
            // An empty or null nickname from the service does not overwrite the cached one; every
            // other field below is copied as given, empty values included.
            if (!TextUtils.isEmpty(result.getNickname())) {
                member.setNickname(result.getNickname());
            }
            member.setSex(result.getGender());
            member.setAvatar(result.getAvatar());
            member.setBirthday(result.getBirthday());
            member.setConstellation(result.getConstellation());
            member.setDesc(result.getDesc());
            member.setIcon(result.getIcon());
            // The fan and follow counts are narrowed to int by a cast.
            member.setFanstotal((int) result.getFansCount());
            member.setFocustotal((int) result.getFollowsCount());
            member.setYtypename(result.getTalentname());
            member.setMobile(result.getMobile());
            // The bind-mobile flag is copied along with the mobile number, so both reflect the
            // same response.
            member.setCheckmobile(result.getIsBindMobile());
            member.setRelated_mobile(result.getRelation());
        }
    }

    public abstract void onMemberReady(MemberBean member);
}
