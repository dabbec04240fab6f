/*
 * Loads a Weixin user's profile from a token and open id, shows a progress dialog while the
 * request runs, and reports the outcome to a LoginListener. login shows the dialog and starts
 * WeixinUserInfoFetcher. On the main thread it hides the dialog, calls onSuccess with the profile
 * fields plus the passed ids, or onError when no profile came back, then onFinish. All of this
 * happens only when a listener is set. This helper differs from the QQ and Weibo helpers only in
 * how it dismisses the dialog.
 */
package com.yixia.liveshow.oauth.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import com.yixia.liveshow.oauth.request.WeixinUserInfoFetcher;
import com.yixia.zprogresshud.ProgressHud;

import tv.garvoza.base.bean.MemberBean;

public class WeixinLoginHelper {

    private ProgressHud progressDialog;

    private LoginListener listener;

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    private void hideProgress() {
        dismissDialog(progressDialog);
    }

    private synchronized void showProgress(Context context) {
        progressDialog = obtainProgress(context, progressDialog, "");
    }

    /**
     * Dismisses the dialog only when its base context is not a finishing activity. If the dialog's
     * context is not a ContextWrapper, the cast throws and the exception is only logged, so the
     * dialog is left as it is.
     */
    private void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing()) {
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reuses an existing dialog. A new one gets a message only when msg is non-empty, which login
     * never passes.
     */
    private ProgressHud obtainProgress(Context context, ProgressHud progressDialog, String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressHud(context);
            if (!TextUtils.isEmpty(msg)) {
                progressDialog.setMessage(msg);
            }
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        return progressDialog;
    }

    public void login(Context context, final String openid, final String unionId, final String token) {
        showProgress(context);

        new WeixinUserInfoFetcher() {
            @Override
            public void onUserInfo(MemberBean userInfo) {
                if (listener != null) {
                    hideProgress();

                    if (userInfo != null) {
                        listener.onSuccess(userInfo.getMobile()
                                , userInfo.getSex(), token, openid, unionId, userInfo.getAvatar(), userInfo.getNickname());
                    } else {
                        listener.onError();
                    }
                    listener.onFinish();
                }
            }
        }.fetchUserInfo(token, openid);
    }

    public interface LoginListener {
        void onError();

        void onSuccess(String mobile, int sex, String token, String openid, String unionid, String avatar, String nickname);

        void onFinish();
    }

}
