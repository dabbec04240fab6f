/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.sso.SsoHandler (closed SDK). Single sign-on
 * is not rebuilt: with the Weibo client installed it asks the client for a token (request code
 * 32973) and reads its answer in authorizeCallBack; without it the listener gets a failure.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    public static final int REQUEST_CODE_SSO_AUTH = 32973;

    private final Activity activity;
    private WbAuthListener listener;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener listener) {
        this.listener = listener;
        if (!WbSdk.isWbInstall(activity)) {
            listener.onFailure(new WbConnectErrorMessage("not install weibo client", "-1"));
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(WbSdk.WEIBO_PACKAGE, "com.sina.weibo.SSOActivity");
        if (WbSdk.getAuthInfo() != null) {
            intent.putExtra("appKey", WbSdk.getAuthInfo().getAppKey());
            intent.putExtra("redirectUri", WbSdk.getAuthInfo().getRedirectUrl());
            intent.putExtra("scope", WbSdk.getAuthInfo().getScope());
        }
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
        } catch (ActivityNotFoundException e) {
            listener.onFailure(new WbConnectErrorMessage("weibo client cannot authorize", "-2"));
        }
    }

    /** Reads the client's answer: a token on RESULT_OK, else cancelled or an error. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            String error = data.getStringExtra("error");
            if (error != null) {
                listener.onFailure(new WbConnectErrorMessage(error, data.getStringExtra("error_code")));
                return;
            }
            listener.onSuccess(Oauth2AccessToken.parseAccessToken(data.getExtras()));
        } else {
            listener.cancel();
        }
    }
}
