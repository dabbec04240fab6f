package com.yixia.liveshow;

import static com.yixia.liveshow.ShellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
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

import tv.garvoza.base.bean.MemberBean;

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

    @Test
    public void weixinAuthCodeLogsIn() throws Exception {
        LoginActivity login = ShellTestSupport.open(LoginActivity.class, null);
        // what WXEntryActivity does with WeChat's authorisation answer
        WXEntryActivity.authCode = "wxcode-" + System.nanoTime();
        EventBus.getDefault().post("weixin_auth_code");
        loggedInAndClosed(login);
    }
}
