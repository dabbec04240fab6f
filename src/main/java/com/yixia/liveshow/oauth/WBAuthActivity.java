/*
 * Runs a Weibo SSO authorization and returns the token to the calling activity. onCreate checks
 * that the Weibo app is installed, then starts SsoHandler.authorize with a WeiboAuthListener. The
 * Weibo app's answer comes back through onActivityResult, which must pass it to authorizeCallBack
 * before the listener is called. Only a valid session sets RESULT_OK with refresh token, expiry,
 * token and uid extras. Cancel, failure and an invalid token each finish without setting a result,
 * which leaves the default canceled result.
 */
package com.yixia.liveshow.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.yixia.base.util.ToastUtil;
import com.yixia.libs.android.utils.ToastUtils;
import com.yixia.thirdlib.R;

import tv.garvoza.base.util.ResourceUtil;

/**
 * 微博三方认证
 */
public class WBAuthActivity extends Activity {

    /**
     * This stays null until authorize starts, so onActivityResult skips the callback if the
     * activity never reached that step.
     */
    private SsoHandler ssoHandler;

    /**
     * 微博认证授权回调类，需要与SsoHandler共同使用。
     * SSO 登录时，需要在 {@link #onActivityResult} 中调用 {@link SsoHandler#authorizeCallBack} 后，
     * 该回调才会被执行。
     */
    class WeiboAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(Oauth2AccessToken token) {
            accessToken = token;

            if (accessToken.isSessionValid()) {
                Intent data = new Intent();
                // Concatenating with an empty string turns a null refresh token into the text
                // "null" rather than a null extra, and turns the numeric expiry time into text.
                data.putExtra("refreshtoken", "" + accessToken.getRefreshToken());
                data.putExtra("refreshtime", "" + accessToken.getExpiresTime());
                data.putExtra("token", accessToken.getToken());
                data.putExtra("openid", accessToken.getUid());

                setResult(Activity.RESULT_OK, data);
            } else {
                ToastUtil.show(WBAuthActivity.this, ResourceUtil.getString(R.string.weibo_auth_fail));
            }

            finish();
        }

        @Override
        public void cancel() {
            ToastUtils.show(WBAuthActivity.this, R.string.weibosdk_demo_toast_auth_canceled);
            finish();
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            ToastUtils.show(WBAuthActivity.this, "Auth exception : " + errorMessage.getErrorMessage());
            finish();
        }
    }

    private Oauth2AccessToken accessToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Exceptions thrown by the install check or by starting authorization are only logged
        // here.
        try {
            if (!WbSdk.isWbInstall(getApplicationContext())) {
                ToastUtils.show(this, R.string.text_you_no_install_weibo);
                finish();
            } else {
                ssoHandler = new SsoHandler(this);
                ssoHandler.authorize(new WeiboAuthListener());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当 SSO 授权 Activity 退出时，该函数被调用。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}
