/*
 * Runs the same Weibo single sign-on as WBAuthActivity, including the one-time retry and the
 * optional isBind broadcast, but also reports a success event and always ends with RESULT_OK. The
 * finish override enforces this: onSuccess sets tokenReturned after placing the credential intent,
 * and finish writes a bare RESULT_OK only while that flag is false. Callers must therefore tell
 * success from failure by whether the returned intent carries the token extras, not by the result
 * code.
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

public class WBForceAuthActivity extends Activity {
    private Oauth2AccessToken token;
    private SsoHandler ssoHandler;
    /**
     * Permits exactly one automatic retry after the first authorization failure.
     */
    private boolean retryPending;
    /**
     * Set only after a valid session's intent has been passed to setResult; finish reads it to
     * keep that intent.
     */
    private boolean tokenReturned;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (!WbSdk.isWbInstall(getApplicationContext())) {
                // This finish also passes through the override, so a missing Weibo app still
                // yields RESULT_OK without data.
                finish();
            } else {
                UmengUtil.reportToUmengByType(getApplicationContext(), "connect_weibo", "connect_weibo");// 统计微博授权数量
                retryPending = true;
                ssoHandler = new SsoHandler(this);
                ssoHandler.authorize(new ForceWeiboAuthListener());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ssoHandler is null when the Weibo app is absent or creation threw, so SDK results are
        // dropped then.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    class ForceWeiboAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(Oauth2AccessToken token) {
            WBForceAuthActivity.this.token = token;
            if (WBForceAuthActivity.this.token.isSessionValid()) {
                // Sent only for a valid session, in addition to the connect_weibo event sent from
                // onCreate.
                UmengUtil.reportToUmengByType(getApplicationContext(), "connect_weibo_success", "connect_weibo_success");// 统计微博授权数量
                Intent data = new Intent();
                // Concatenation turns a null refresh token into the text null and the long expiry
                // into decimal text, so all extras are Strings.
                data.putExtra("refreshtoken", "" + WBForceAuthActivity.this.token.getRefreshToken());
                data.putExtra("refreshtime", "" + WBForceAuthActivity.this.token.getExpiresTime());
                data.putExtra("token", WBForceAuthActivity.this.token.getToken());
                data.putExtra("openid", WBForceAuthActivity.this.token.getUid());
                if (getIntent().getBooleanExtra("isBind", false)) {
                    data.setAction("com.yixia.live.bindweibo");
                    // setPackage names this app's own package; LocalBroadcastManager keeps the
                    // broadcast inside this app, where LiveShareView registers for it.
                    data.setPackage(getPackageName());
                    LocalBroadcastManager.getInstance(WBForceAuthActivity.this).sendBroadcast(data);
                }
                WBForceAuthActivity.this.setResult(RESULT_OK, data);
                // Must come before the finish call below; otherwise the override would replace the
                // credential intent with a bare RESULT_OK.
                tokenReturned = true;
            } else {
                // An invalid session leaves tokenReturned false, so the caller receives RESULT_OK
                // with no data.
                ToastUtil.show(WBForceAuthActivity.this, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_3019));
            }

            WBForceAuthActivity.this.finish();
        }

        @Override
        public void cancel() {
            finish();
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            if (retryPending) {
                retryPending = false;
                // retryPending is cleared first, so a second failure shows the toast and finishes
                // instead of retrying again.
                ssoHandler.authorize(new ForceWeiboAuthListener());
            } else {
                ToastUtil.show(WBForceAuthActivity.this, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2230));
                finish();
            }
        }
    }

    /**
     * Every exit passes through here, so callers get RESULT_OK even after cancel, failure or a
     * missing Weibo app; a token set by onSuccess is kept.
     */
    @Override
    public void finish() {
        if (!tokenReturned) {
            setResult(RESULT_OK);
        }
        super.finish();
    }
}
