/*
 * Runs a QQ login inside a transient activity and returns the token, openid and union id to the
 * caller as RESULT_OK extras. onCreate either reuses a still-valid Tencent session or starts login
 * with listener, and onActivityResult routes the SDK's result back into that listener. Every
 * successful path goes through finishWithLogin, which waits for QqUnionIdLoader before setting the
 * result and finishing. Failures show a toast and finish without a result, so the caller sees the
 * default canceled result.
 */
package tv.yixia.share.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yixia.base.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.util.ResourceUtil;
import tv.yixia.share.R;
import tv.yixia.share.login.QqUnionIdLoader;

public class QQAuthActivity extends Activity {
    private IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // Null and empty responses are rejected separately, each with its own toast.
            if (null == response) {
                ToastUtil.show(QQAuthActivity.this, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2439));
                finish();
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (jsonResponse.length() == 0) {
                ToastUtil.show(QQAuthActivity.this, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2435));
                finish();
                return;
            }
            try {
                // getString throws if either key is missing, which lands in the catch and finishes
                // without a result.
                final String token = jsonResponse.getString("access_token");
                final String openId = jsonResponse.getString("openid");
                finishWithLogin(token, openId);
            } catch (JSONException e) {
                ToastUtil.show(QQAuthActivity.this, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2092));
                e.printStackTrace();
                finish();
            }
        }

        @Override
        public void onError(UiError e) {
            ToastUtil.show(QQAuthActivity.this, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2071));
            finish();
        }

        @Override
        public void onCancel() {
            // Cancel finishes silently, with no toast and no result.
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        if (!tencent.isSessionValid()) {
            tencent.login(this, "all", listener);
        } else {
            // A valid cached session skips the login screen but still fetches the union id before
            // returning.
            finishWithLogin(tencent.getAccessToken(), tencent.getOpenId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes are handed to the SDK; any other result reaches super
        // alone.
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void finishWithLogin(final String token, final String openId) {
        // The activity stays open until the union id request returns. unionId may be null if that
        // request failed, but the token and openid are still returned with RESULT_OK.
        new QqUnionIdLoader() {
            @Override
            public void onUnionIdLoaded(String unionId) {
                Intent data = new Intent();
                data.putExtra("token", token);
                data.putExtra("openid", openId);
                data.putExtra("unionId", unionId);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }.loadUnionId(token);
    }
}
