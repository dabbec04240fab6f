/*
 * Updates a cached MemberBean in place from the account service's detail response and then passes
 * it to onMemberReady in the subclass. sync rejects a missing member or a non-positive id, sets
 * the member's access token on the shared DeviceBean, and only then starts the detail request. The
 * update runs in onSuccess and the hand-off runs in onComplete.
 */
package com.yixia.liveshow.request;

import android.text.TextUtils;

import com.yixia.account.AccountManager;
import com.yixia.account.bean.response.YXAccountDetailBean;
import com.yixia.base.bean.DeviceBean;
import com.yixia.base.network.BaseRequest;

import tv.garvoza.base.bean.MemberBean;

public abstract class MemberSyncTaskLite {

    private MemberBean member;

    public MemberSyncTaskLite(MemberBean member) {
        this.member = member;
    }

    public void sync() {

        // An IllegalArgumentException is thrown before any request when there is no member or the
        // id is zero or less.
        if (member == null || member.getMemberid() <= 0) {
            throw new IllegalArgumentException("未调用构造函数初始化");
        }

        // The token must be set before loadAccountDetail runs, because the detail request is
        // started right after it.
        DeviceBean.getInstance().setAccessToken(member.getAccesstoken());
        loadAccountDetail();
    }

    private void loadAccountDetail() {

        AccountManager.getInstance().getAccountDetail(member.getMemberid(), new BaseRequest.Callback<YXAccountDetailBean>() {

            @Override
            public void onSuccess(YXAccountDetailBean result) {

                applyAccountDetail(result);
            }

            // Failures are ignored here, so the member's existing fields are left unchanged.
            @Override
            public void onError(int errorCode, String errorMessage) {

            }

            @Override
            public void onComplete() {
                // Handing the member over in onComplete means it follows applyAccountDetail when
                // the call succeeds.
                onMemberReady(member);
            }

        });
    }

    private void applyAccountDetail(YXAccountDetailBean result) {
        if (result != null) {
            // A blank nickname is skipped so the cached name survives; the remaining fields are
            // overwritten even when empty.
            if (!TextUtils.isEmpty(result.getNickname())) {
                member.setNickname(result.getNickname());
            }
            member.setSex(result.getGender());
            member.setAvatar(result.getAvatar());
            member.setBirthday(result.getBirthday());
            member.setConstellation(result.getConstellation());
            member.setDesc(result.getDesc());
            member.setIcon(result.getIcon());
            // The fan and follow totals are narrowed to int by a cast.
            member.setFanstotal((int) result.getFansCount());
            member.setFocustotal((int) result.getFollowsCount());
            member.setYtypename(result.getTalentname());
            member.setMobile(result.getMobile());
            // The check-mobile flag is not set here, so it keeps whatever value the member already
            // carried.
            member.setRelated_mobile(result.getRelation());
        }
    }

    public abstract void onMemberReady(MemberBean member);
}
