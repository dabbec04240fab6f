/*
 * Runs a QQ login through the Tencent SDK and returns the result to the calling activity. onCreate
 * either starts the SDK login with uiListener or, when the SDK already holds a valid session, goes
 * straight to finishWithToken; onActivityResult hands the SDK's reply back so that uiListener
 * fires. On success, finishWithToken asks QQUnionIdFetcher for the union id off the main thread
 * and only then sets RESULT_OK with token, openid and unionId extras. Every failure path just
 * shows a toast and finishes, so the caller sees the default canceled result.
 */
package com.yixia.liveshow.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yixia.base.util.ToastUtil;
import com.yixia.liveshow.oauth.request.QQUnionIdFetcher;
import com.yixia.thirdlib.R;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.util.ResourceUtil;

/**
 * QQ三方认证
 */
public class QQAuthActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With a valid cached session no login screen is shown, and the stored token and open id
        // are used directly.
        final Tencent tencent = Tencent.createInstance("", this);
        if (!tencent.isSessionValid()) {
            tencent.login(this, "all", uiListener);
        } else {
            finishWithToken(tencent.getAccessToken(), tencent.getOpenId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ SDK login request codes
        if (requestCode == 11101 || requestCode == 10102) {
            // Without this forward the SDK never delivers the login reply, so uiListener would not
            // be called.
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A field initializer assigns this, so it already exists when onCreate passes it to login.
     */
    private IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            if (o == null) {
                ToastUtil.show(QQAuthActivity.this, ResourceUtil.getString(R.string.empty_qq_auth_info));
                finish();
            } else {
                JSONObject response = (JSONObject) o;
                if (response.length() == 0) {
                    ToastUtil.show(QQAuthActivity.this, ResourceUtil.getString(R.string.error_qq_auth_info));
                    finish();
                } else {
                    try {
                        // getString throws JSONException when either key is absent, which lands in
                        // the catch below.
                        String token = response.getString("access_token");
                        String openid = response.getString("openid");
                        finishWithToken(token, openid);
                    } catch (JSONException e) {
                        ToastUtil.show(QQAuthActivity.this, ResourceUtil.getString(R.string.parse_qq_auth_info_error));
                        e.printStackTrace();
                        finish();
                    }
                }
            }
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtil.show(QQAuthActivity.this, ResourceUtil.getString(R.string.fail_qq_auth_info));
            finish();
        }

        @Override
        public void onCancel() {
            finish();
        }
    };

    /**
     * The activity stays open until the union id request returns, and RESULT_OK is set even when
     * that request failed and unionId is null or empty.
     */
    private void finishWithToken(final String token, final String openid) {
        new QQUnionIdFetcher() {
            @Override
            public void onUnionId(String unionId) {
                Intent data = new Intent();
                data.putExtra("token", token);
                data.putExtra("openid", openid);
                data.putExtra("unionId", unionId);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }.fetchUnionId(token);
    }

}
