package tv.garvoza.base.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import standin.server.ApiServer;
import standin.server.AppHosts;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.network.ApiRequest;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * End to end: a logged-in member's calls carry the read-message flag once per interval;
 * when the server no longer accepts the session (4003) the member is logged out and the legacy
 * screens close.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionEndTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
        AppHosts.pointAt(server, RuntimeEnvironment.getApplication());
        Field lastCheck = ApiRequest.class.getDeclaredField("lastCheckTime");
        lastCheck.setAccessible(true);
        lastCheck.set(null, 0L);
    }

    @After
    public void tearDown() {
        MemberBean.logout();
        server.stop();
    }

    private static class ConfigRequest extends JsonApiRequest<Object> {
        volatile boolean finished;

        @Override
        public void onRequestResult(String result) {
        }

        @Override
        public void onFinish(boolean result, String msg, Object obj) {
            finished = true;
        }

        @Override
        public String getPath() {
            return "/common/api/api_config";
        }
    }

    private static Map<String, String> call() throws InterruptedException {
        ConfigRequest request = new ConfigRequest();
        Map<String, String> params = new HashMap<>();
        request.startRequest(params);
        for (int i = 0; i < 200 && !request.finished; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(request.finished);
        return params;
    }

    @Test
    public void rejectedSessionLogsOutAndClosesScreens() throws Exception {
        JsonObject login = server.state().login(10003);
        MemberBean member = new MemberBean();
        member.setMemberid(10003);
        member.setAccesstoken(login.get("accesstoken").getAsString());
        MemberBean.login(member);
        ActivityController<BaseActivityLogoutTest.Screen> screen =
                Robolectric.buildActivity(BaseActivityLogoutTest.Screen.class).setup();

        assertEquals("1", call().get("_readmessage"));
        assertFalse(call().containsKey("_readmessage"));
        assertFalse(screen.get().isFinishing());

        server.state().logout(login.get("accesstoken").getAsString());
        call();
        assertFalse(MemberBean.isLogin());
        // LOGOUT is posted about a second later from a background thread, delivered on main
        for (int i = 0; i < 200 && !screen.get().isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }
}
