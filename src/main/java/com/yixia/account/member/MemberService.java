/*
 * Gives one process-wide entry point for member-profile calls. Each public method builds a new
 * request, fills its parameters, attaches the callback if one is given, and hands the request to
 * the shared RequestManager queue. Results come back only through the callback, which is why the
 * methods return nothing.
 */
package com.yixia.account.member;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yixia.account.bean.YXAccountInfoBean;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.account.bean.response.YXAccountDetailBean;
import com.yixia.base.network.BaseRequest;
import com.yixia.base.network.RequestManager;
import com.yixia.base.network.Request;

public class MemberService {

    /**
     * Marked volatile so that the double-checked locking in getInstance hands other threads a
     * fully built object.
     */
    private static volatile MemberService instance;

    /**
     * Creates the instance lazily. The second null check inside the lock stops two threads that
     * both saw null from each creating one.
     */
    public static MemberService getInstance() {
        if (instance == null) {
            synchronized (MemberService.class) {
                if (instance == null) {
                    instance = new MemberService();
                }
            }
        }
        return instance;
    }

    public void updateMemberBase(@NonNull YXAccountInfoBean accountInfoBean,
                                 @Nullable BaseRequest.Callback<YXAccountBean> callback) {
        UpdateMemberBaseRequest request = new UpdateMemberBaseRequest();
        request.addParams(accountInfoBean);
        // With a null callback the request is still sent, but no listener is set on it.
        if (callback != null) request.setListener(callback);
        execute(request);
    }

    public void getMemberBase(long memberId, @Nullable BaseRequest.Callback<YXAccountDetailBean> callback) {
        GetMemberBaseRequest request = new GetMemberBaseRequest();
        request.addMemberId(memberId);
        if (callback != null) request.setListener(callback);
        execute(request);
    }

    /**
     * Both calls go through here, so every member request is queued on RequestManager instead of
     * being run inline.
     */
    private void execute(@NonNull Request request) {
        RequestManager.getInstance().enqueue(request);
    }

}
