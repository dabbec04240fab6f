/*
 * Entry point for links that arrive as an intent URI: it reads routing parameters from the query
 * string and forwards to the screen that handles them. Two flags in the directSP preferences end
 * it at once: isDirectRecord set to true, or isAcceptInvite set to false. Otherwise, links of type
 * 5 or 7 from origin weibo go to Weibo authorization for logged-in members and to login for
 * others. All other links go to the push-info screen when IndexActivity reports the app running,
 * or to the splash screen with the original URI when it does not.
 */
package com.yixia.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.yixia.live.utils.GlobalConfig;

import org.json.JSONObject;

import tv.garvoza.base.bean.MemberBean;
import com.yixia.liveshow.controllers.activity.LoginActivity;
import tv.yixia.share.oauth.WBAuthActivity;

public class ArouseActivity extends Activity {
	/**
     * 路由参数 _id
     */
    private String queryId;
    private String type;
    private Uri uri;
    private String dataStr;
    private String topic;
    private boolean fromWeb = false;
    private String origin;
    private String mwDynpUid;
    private String from;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences("directSP", MODE_PRIVATE);
        uri = getIntent().getData();
        boolean isDirectWatch = sp.getBoolean("isDirectRecord",false);
        if (isDirectWatch) {//正在直播时，finish自己
            finish();
        }else{
            // With no URI every field stays null, so type matches no branch below and the link
            // falls through to the push-info or splash route.
            if (uri != null) {
                queryId = uri.getQueryParameter("_id");
                type = uri.getQueryParameter("type");
                dataStr = uri.getQueryParameter("dataStr");
                topic = uri.getQueryParameter("topic");
                origin = uri.getQueryParameter("origin");
                mwDynpUid = uri.getQueryParameter("mw_dynp_u_id");
                from = uri.getQueryParameter("from");
                try {
                    // parseBoolean yields false for a missing or non-true value, so fromWeb
                    // defaults to false.
                    fromWeb = Boolean.parseBoolean(uri.getQueryParameter("fromWeb"));
                } catch (Exception e) {
                }
                String goback = uri.getQueryParameter("goback");
                // Stored in a static field of GlobalConfig, and a URI without goback stores null
                // there.
                GlobalConfig.value = goback;
            }
            boolean disAcceptInvite = isInviteBlocked();
            if (disAcceptInvite) {
                finish();
            } else {
                try {
                    // A missing or non-numeric type makes Integer.valueOf throw, which the outer
                    // catch absorbs, so the analytics event is skipped while routing still
                    // continues.
                    if (Integer.valueOf(type) > 0 && "86985".equals(from)) {
                        MobclickAgent.onEvent(this, "push_count", type);
                        try {
                            JSONObject push_object = new JSONObject();
                            push_object.put("push_id", TextUtils.isEmpty(queryId) ? "" : queryId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if ("7".equals(type) && origin != null
                        && "weibo".equals(origin)) {
                    if (MemberBean.isLogin()) {
                        openWeiboAuth();
                    } else {
                        openLogin();
                    }
                } else if ("5".equals(type) && origin != null
                        && "weibo".equals(origin)) {
                    if (MemberBean.isLogin()) {
                        openWeiboAuth();
                    } else {
                        openLogin();
                    }
                } else if (IndexActivity.isAppRunning) {
                    openPushInfo();
                } else {
                    openSplash();
                }
            }
        }
    }

    /**
     * 是否屏蔽邀请
     *
     * @return true: 屏蔽邀请; false：不屏蔽
     */
    private boolean isInviteBlocked() {
        // A missing isAcceptInvite entry defaults to true, so invites are blocked only after the
        // flag has been stored as false.
        SharedPreferences sp = getSharedPreferences("directSP", MODE_PRIVATE);
        boolean isAcceptInvite = sp.getBoolean("isAcceptInvite", true);
        return !isAcceptInvite;
    }

    private void openSplash() {
        Intent intent = new Intent(this, SplashActivity.class);
        // The original URI is passed on so the splash screen receives the same link.
        intent.setData(getIntent().getData());
        startActivity(intent);
        finish();
    }

    private void openWeiboAuth() {
        Intent intent = new Intent(this, WBAuthActivity.class);
        // Started for a result with request code 19 and without finish, so this screen stays open
        // to receive onActivityResult.
        startActivityForResult(intent, 19);
    }

    private void openPushInfo() {
        Intent intent = new Intent(this, GetPushInfoActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("data", dataStr);
        intent.putExtra("topic", topic);
        intent.putExtra("isFromWeb", fromWeb);
        getIntent();
        startActivity(intent);
        finish();
    }

    // 微博授权后的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled: code 19 from Weibo authorization is ignored, and
        // code 18 opens the push info once the member has both a nickname and an avatar.
        if (resultCode == Activity.RESULT_OK) {
            // 微博授权回调不处理
            if (requestCode == 19) {

            } else if (requestCode == 18 && !TextUtils.isEmpty(MemberBean.getInstance().getNickname())
                    && !TextUtils.isEmpty(MemberBean.getInstance().getAvatar())) {
                openPushInfo();
            }
        }
    }

    private void openLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // The weibo flag and the original URI go to the login screen, and this screen finishes
        // without waiting for a result.
        intent.putExtra("weibo", true);
        intent.setData(getIntent().getData());
        startActivity(intent);
        finish();
    }
}
