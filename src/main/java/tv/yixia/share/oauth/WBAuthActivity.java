/*
 * Runs Weibo single sign-on and returns the token, uid, refresh token and expiry to the caller as
 * RESULT_OK extras. When the launching intent sets isBind, it also broadcasts them inside the app.
 * onCreate starts authorization through SsoHandler, onActivityResult forwards results back to it,
 * and WeiboAuthListener receives the outcome. A failed authorization is retried once, guarded by
 * retryPending. Cancel, a second failure, an invalid session or a missing Weibo app all finish
 * without setting a result.
 */
package tv.yixia.share.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.yixia.base.util.ToastUtil;

import tv.garvoza.base.util.ResourceUtil;
import tv.yixia.share.R;
import tv.yixia.share.umeng.UmengUtil;

public class WBAuthActivity extends Activity {
    private Oauth2AccessToken token;
    private SsoHandler ssoHandler;
    /**
     * True only until the first failure; it limits automatic retries to one.
     */
    private boolean retryPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (!WbSdk.isWbInstall(getApplicationContext())) {
                // Without the Weibo app the activity finishes at once with no result, and
                // ssoHandler stays null.
                finish();
            } else {
                UmengUtil.reportToUmengByType(getApplicationContext(), "connect_weibo", "connect_weibo");// 统计微博授权数量
                retryPending = true;
                ssoHandler = new SsoHandler(this);
                ssoHandler.authorize(new WeiboAuthListener());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ssoHandler is null when the Weibo app is absent or onCreate threw before creating it;
        // results are then ignored.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    class WeiboAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(Oauth2AccessToken token) {
            WBAuthActivity.this.token = token;
            if (WBAuthActivity.this.token.isSessionValid()) {
                Intent data = new Intent();
                // Concatenating with an empty string turns a null refresh token into the text null
                // and the long expiry into its decimal form. Every extra is therefore a String,
                // matching the parameters of BindMemberRequest.requestBind.
                data.putExtra("refreshtoken", "" + WBAuthActivity.this.token.getRefreshToken());
                data.putExtra("refreshtime", "" + WBAuthActivity.this.token.getExpiresTime());
                data.putExtra("token", WBAuthActivity.this.token.getToken());
                data.putExtra("openid", WBAuthActivity.this.token.getUid());
                // One intent serves as both the local broadcast and the activity result, so both
                // carry the same four extras.
                if (getIntent().getBooleanExtra("isBind", false)) {
                    data.setAction("com.yixia.live.bindweibo");
                    // setPackage names this app's own package; LocalBroadcastManager keeps the
                    // broadcast inside this app, where LiveShareView registers for it.
                    data.setPackage(getPackageName());
                    LocalBroadcastManager.getInstance(WBAuthActivity.this).sendBroadcast(data);
                }
                WBAuthActivity.this.setResult(RESULT_OK, data);
            } else {
                // An invalid session shows a toast and finishes without calling setResult.
                ToastUtil.show(WBAuthActivity.this, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_3019));
            }
            WBAuthActivity.this.finish();
        }

        @Override
        public void cancel() {
            finish();
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            if (retryPending) {
                retryPending = false;
                // retryPending was cleared first, so a failure of this fresh listener's attempt
                // takes the toast branch and ends the flow.
                ssoHandler.authorize(new WeiboAuthListener());
            } else {
                ToastUtil.show(WBAuthActivity.this, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2230));
                finish();
            }
        }
    }
}
