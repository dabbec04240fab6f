/*
 * Stand-in for the QQ Connect SDK's com.tencent.tauth.Tencent (closed SDK, served by no registry):
 * only the members the app calls. Login and share are not rebuilt: with the QQ client installed
 * the request goes to the client for a result (request codes 11101 login, 10103 QQ share, 10104
 * QZone share) and onActivityResultData reads its answer; without the client the listener gets
 * an error saying QQ is not installed.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    public static final int ERROR_NOT_INSTALLED = -6;

    /** Listener of each request code's pending call; it gets the answer in onActivityResultData. */
    private static final java.util.Map<Integer, IUiListener> pending = new java.util.HashMap<>();

    private final String appId;
    private final Context context;
    private String accessToken;
    private String openId;
    private long expiresAt;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public String getAppId() {
        return appId;
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)
                && System.currentTimeMillis() < expiresAt;
    }

    public void setAccessToken(String token, String expiresIn) {
        accessToken = token;
        try {
            expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
        } catch (NumberFormatException e) {
            expiresAt = 0;
        }
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("scope", scope);
        return send(activity, "login", params, REQUEST_LOGIN, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        send(activity, "shareToQQ", params, REQUEST_QQ_SHARE, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, "shareToQzone", params, REQUEST_QZONE_SHARE, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, "publishToQzone", params, REQUEST_QZONE_SHARE, listener);
    }

    public void releaseResource() {
        accessToken = null;
        openId = null;
    }

    private int send(Activity activity, String action, Bundle params, int requestCode, IUiListener listener) {
        if (activity == null || !isQQInstalled(activity)) {
            if (listener != null) {
                listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ not installed", null));
            }
            return -1;
        }
        Intent intent = new Intent();
        intent.setClassName(QQ_PACKAGE, "com.tencent.open.agent.AgentActivity");
        intent.putExtra("key_action", action);
        intent.putExtra("key_params", params);
        intent.putExtra("key_appid", appId);
        try {
            synchronized (pending) {
                pending.put(requestCode, listener);
            }
            activity.startActivityForResult(intent, requestCode);
            return 0;
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ not installed", null));
            }
            return -1;
        }
    }

    /**
     * Reads the QQ client's answer: RESULT_OK with a "key_response" JSON text completes (a
     * "key_error_code" other than 0 is an error), anything else is a cancel. The answer goes to the
     * listener of the call that started the request, else to the one given here.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener given) {
        IUiListener listener;
        synchronized (pending) {
            listener = pending.remove(requestCode);
        }
        if (listener == null) {
            listener = given;
        }
        if (listener == null || (requestCode != REQUEST_LOGIN && requestCode != 10102
                && requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE)) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        int errorCode = data.getIntExtra("key_error_code", 0);
        if (errorCode != 0) {
            listener.onError(new UiError(errorCode, data.getStringExtra("key_error_msg"), data.getStringExtra("key_error_detail")));
            return true;
        }
        String response = data.getStringExtra("key_response");
        try {
            listener.onComplete(TextUtils.isEmpty(response) ? new JSONObject() : new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response", response));
        }
        return true;
    }
}
