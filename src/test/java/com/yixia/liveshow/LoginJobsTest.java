package com.yixia.liveshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.yixia.liveshow.controllers.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import standin.server.LoopbackApplication;
import tv.garvoza.base.bean.MemberBean;

/** Log in by phone and SMS code on the login screen (the stand-in API server answers). */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @org.junit.After
    public void closeScreens() {
        ShellTestSupport.closeAll();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", done.call());
    }

    @Test
    public void phoneAndSmsCodeLogInAndCloseWithOk() throws Exception {
        MemberBean.logout();
        final String phone = "13800138011";
        final LoginActivity login = ShellTestSupport.open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        assertTrue(login.findViewById(R.id.tv_code).isEnabled());
        login.findViewById(R.id.tv_code).performClick();
        waitFor(() -> LoopbackApplication.server().state().smsCode(phone) != null);
        ((EditText) login.findViewById(R.id.et_code)).setText(LoopbackApplication.server().state().smsCode(phone));
        login.findViewById(R.id.tv_login).performClick();
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(MemberBean.isLogin());
        assertNotNull(MemberBean.getInstance().getNickname());
    }

    @Test
    public void shortPhoneSendsNoCode() throws Exception {
        final String phone = "1380013";
        LoginActivity login = ShellTestSupport.open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_code).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(login.findViewById(R.id.tv_code).isClickable());
        assertEquals(null, LoopbackApplication.server().state().smsCode(phone));
    }
}
