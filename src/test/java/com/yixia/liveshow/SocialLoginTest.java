package com.yixia.liveshow;

import static com.yixia.liveshow.ShellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.yixia.liveshow.controllers.activity.LoginActivity;
import com.yixia.liveshow.wxapi.WXEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

import standin.server.ApiServer;
import standin.server.LoopbackApplication;
import standin.server.Reply;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.network.HttpHelper;

/**
 * Weibo, QQ and WeChat sign-in on the login screen, from the point where each platform's
 * authorisation hands its token back; the platforms' user APIs are the stand-in's (AppHosts points
 * HttpHelper's origin settings at loopback).
 */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

    @Before
    public void logOut() {
        MemberBean.logout();
    }

    @After
    public void closeScreens() {
        ShellTestSupport.closeAll();
    }

    private static void loggedInAndClosed(final LoginActivity login) throws Exception {
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(MemberBean.isLogin());
    }

    @Test
    public void weiboTokenLogsIn() throws Exception {
        LoginActivity login = ShellTestSupport.open(LoginActivity.class, null);
        login.findViewById(R.id.login_weibo_button).performClick();
        Intent auth = shadowOf(login).getNextStartedActivityForResult().intent;
        Intent result = new Intent().putExtra("openid", "5001001").putExtra("token", "wbtoken1");
        shadowOf(login).receiveResult(auth, Activity.RESULT_OK, result);
        loggedInAndClosed(login);
    }

    @Test
    public void qqTokenLogsIn() throws Exception {
        LoginActivity login = ShellTestSupport.open(LoginActivity.class, null);
        login.findViewById(R.id.login_qq_button).performClick();
        Intent auth = shadowOf(login).getNextStartedActivityForResult().intent;
        Intent result = new Intent().putExtra("openid", "QQOPEN1").putExtra("token", "qqtoken1").putExtra("unionId", "QQUNION1");
        shadowOf(login).receiveResult(auth, Activity.RESULT_OK, result);
        loggedInAndClosed(login);
    }

    /** QQ's profile API answers an expired token with an error: no login with an empty profile. */
    @Test
    public void qqExpiredTokenDoesNotLogIn() throws Exception {
        ApiServer server = LoopbackApplication.server();
        server.routes().raw("/expired-qq/user/get_user_info", call -> Reply.raw(
                "{\"ret\":100014,\"msg\":\"token is expired\"}".getBytes(StandardCharsets.UTF_8), "application/json"));
        HttpHelper.setOriginOverride("https://graph.qq.com", server.baseUrl() + "/expired-qq");
        try {
            LoginActivity login = ShellTestSupport.open(LoginActivity.class, null);
            login.findViewById(R.id.login_qq_button).performClick();
            Intent auth = shadowOf(login).getNextStartedActivityForResult().intent;
            Intent result = new Intent().putExtra("openid", "QQOPEN2").putExtra("token", "qqtoken2").putExtra("unionId", "QQUNION2");
            shadowOf(login).receiveResult(auth, Activity.RESULT_OK, result);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertFalse(MemberBean.isLogin());
        } finally {
            HttpHelper.setOriginOverride("https://graph.qq.com", server.baseUrl());
        }
    }

    @Test
    public void weixinAuthCodeLogsIn() throws Exception {
        LoginActivity login = ShellTestSupport.open(LoginActivity.class, null);
        // what WXEntryActivity does with WeChat's authorisation answer
        WXEntryActivity.authCode = "wxcode-" + System.nanoTime();
        EventBus.getDefault().post("weixin_auth_code");
        loggedInAndClosed(login);
    }
}
