package tv.yixia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yixia.base.bean.DeviceBean;
import com.yixia.base.network.KeyExchangeManager;
import com.yixia.base.util.CacheStore;
import com.yixia.base.util.PreferenceHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.ApiServer;
import standin.server.AppHosts;
import standin.server.LoopbackApplication;
import standin.server.RouteArea;
import standin.server.Routes;
import standin.server.routes.AccRoutes;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.network.ApiRequest;
import tv.yixia.login.activity.LoginByEmsActivity;
import tv.yixia.login.activity.LoginByPhoneNumberActivity;
import tv.yixia.login.util.ImageLoader;

/** Password login with the image code, SMS-code login (LoginByPhoneNumberActivity, LoginByEmsActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginScreensTest {

    static ApiServer server;
    static AccRoutes routes;
    Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // the test JVM's loopback API stand-in (one for all tests, so the session key stays valid)
        server = LoopbackApplication.server();
        for (RouteArea area : Routes.AREAS) {
            if (area instanceof AccRoutes) {
                routes = (AccRoutes) area;
            }
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceHelper.init(app);
        CacheStore.init(app);
        ApiRequest.init(app);
        AppHosts.pointAt(server, app);
        KeyExchangeManager.getInstance().isReady();
        MemberBean.logout();
        DeviceBean.getInstance().setAccessToken("");
    }

    private static boolean waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                if (done.call()) {
                    return true;
                }
            } catch (RuntimeException notYet) {
                // not there yet
            }
            Thread.sleep(10);
        }
        return false;
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static long member(String mobile, String password, String nickname) {
        JsonObject fields = new JsonObject();
        fields.addProperty("mobile", mobile);
        fields.addProperty("password", password);
        fields.addProperty("nickname", nickname);
        return server.state().createMember(fields).get("memberid").getAsLong();
    }

    @Test
    public void passwordLoginAsksForTheImageCodeAfterWrongPasswords() throws Exception {
        long id = member("13600000001", "right-pass", "pwuser");
        final LoginByPhoneNumberActivity activity = Robolectric.buildActivity(LoginByPhoneNumberActivity.class).setup().get();
        type(activity, R.id.phone_edit, "13600000001");
        final View verification = activity.findViewById(R.id.rl_verification_code);
        for (int i = 0; i < AccRoutes.PASSWORD_TRIES; i++) {
            type(activity, R.id.password_edit, "wrong-pass");
            activity.findViewById(R.id.ok_btn).performClick();
            final int attempt = i;
            assertTrue(waitFor(() -> attempt + 1 < AccRoutes.PASSWORD_TRIES
                    ? ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    : verification.getVisibility() == View.VISIBLE));
            if (ShadowDialog.getLatestDialog() != null) {
                ShadowDialog.getLatestDialog().dismiss();
            }
        }
        // the image came from the captcha service with its sign as a cookie
        assertTrue(server.log().toString(), waitFor(() -> !ImageLoader.getInstance().getSystemCheckCode().isEmpty()));
        String code = routes.captchaCode(ImageLoader.getInstance().getSystemCheckCode());
        type(activity, R.id.password_edit, "right-pass");
        type(activity, R.id.security_code_edit, code);
        activity.findViewById(R.id.ok_btn).performClick();
        assertTrue(waitFor(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, MemberBean.getInstance().getMemberid());
        // the loader filled the profile of the new session
        assertEquals("pwuser", MemberBean.getInstance().getNickname());
    }

    @Test
    public void smsLoginScreenLogsInWithTheCodeSent() throws Exception {
        long id = member("13600000002", "whatever1", "smsuser");
        Intent intent = new Intent(app, LoginByEmsActivity.class).putExtra("phone_number", "13600000002");
        final LoginByEmsActivity activity = Robolectric.buildActivity(LoginByEmsActivity.class, intent).setup().get();
        activity.findViewById(R.id.send_security_code_btn).performClick();
        assertTrue(waitFor(() -> server.state().smsCode("13600000002") != null));
        type(activity, R.id.security_code_edit, server.state().smsCode("13600000002"));
        activity.findViewById(R.id.ok_btn).performClick();
        assertTrue(waitFor(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, MemberBean.getInstance().getMemberid());
        assertEquals("smsuser", MemberBean.getInstance().getNickname());
    }
}
