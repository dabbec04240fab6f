package tv.yixia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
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

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.ApiServer;
import standin.server.AppHosts;
import standin.server.LoopbackApplication;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.network.ApiRequest;
import tv.garvoza.base.util.ResourceUtil;
import tv.yixia.login.activity.StreamerEncodeSettingActivity;
import tv.yixia.login.bean.CheckNameBean;
import tv.yixia.login.bean.TrueNameApproveBean;
import tv.yixia.login.profile.CheckNicknameRequest;
import tv.yixia.login.profile.ShareRegisterReport;
import tv.yixia.login.profile.TrueNameStatusRequest;
import tv.yixia.login.profile.UserTagsRequest;
import tv.yixia.login.util.StreamerEncodeUtil;

/** The debug streamer/encoder screen, the profile helper requests. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginProfileJobsTest {

    static ApiServer server;
    Application app;
    long memberId;

    @BeforeClass
    public static void startServer() throws Exception {
        // the test JVM's loopback API stand-in (one for all tests, so the session key stays valid)
        server = LoopbackApplication.server();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceHelper.init(app);
        CacheStore.init(app);
        ApiRequest.init(app);
        AppHosts.pointAt(server, app);
        KeyExchangeManager.getInstance().isReady();
        JsonObject fields = new JsonObject();
        fields.addProperty("nickname", "taken_" + System.nanoTime());
        memberId = server.state().createMember(fields).get("memberid").getAsLong();
        MemberBean bean = new MemberBean();
        bean.setMemberid(memberId);
        bean.setAccesstoken(server.state().login(memberId).get("accesstoken").getAsString());
        MemberBean.login(bean);
    }

    private static boolean waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    @Test
    public void streamerSettingIsSavedAndShownAgain() {
        StreamerEncodeSettingActivity activity = Robolectric.buildActivity(StreamerEncodeSettingActivity.class).setup().get();
        activity.findViewById(R.id.yixia_streamer_with_hardware_encode).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("1", StreamerEncodeUtil.getStreamerType(app));
        assertEquals("1", StreamerEncodeUtil.getEncodeType(app));

        StreamerEncodeSettingActivity again = Robolectric.buildActivity(StreamerEncodeSettingActivity.class).setup().get();
        String shown = ((TextView) again.findViewById(R.id.streamer_encode)).getText().toString();
        assertTrue(shown, shown.contains(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2185)));
    }

    @Test
    public void nicknameCheckSeesTakenNames() throws Exception {
        final CheckNameBean[] result = new CheckNameBean[1];
        new CheckNicknameRequest() {
            @Override
            public void onCheckResult(boolean ok, String msg, CheckNameBean bean) {
                result[0] = bean;
            }
        }.checkNickname(server.state().member(memberId).get("nickname").getAsString());
        // a name only this member has is free for them
        assertTrue(waitFor(() -> result[0] != null));
        assertEquals(0, result[0].getIsexist());

        JsonObject other = new JsonObject();
        other.addProperty("nickname", "other_" + memberId);
        server.state().createMember(other);
        result[0] = null;
        new CheckNicknameRequest() {
            @Override
            public void onCheckResult(boolean ok, String msg, CheckNameBean bean) {
                result[0] = bean;
            }
        }.checkNickname("other_" + memberId);
        assertTrue(waitFor(() -> result[0] != null));
        assertEquals(1, result[0].getIsexist());
    }

    @Test
    public void selectedTagsRealNameStatusAndShareRegisterReport() throws Exception {
        final boolean[] saved = new boolean[2];
        new UserTagsRequest() {
            @Override
            public void onTagsSubmitted(boolean ok, String msg, String data) {
                saved[0] = true;
                saved[1] = ok;
            }
        }.submitUserTags(memberId, "1");
        assertTrue(waitFor(() -> saved[0]));
        assertTrue(saved[1]);
        assertEquals("1", server.state().member(memberId).get("tags").getAsString());

        final TrueNameApproveBean[] status = new TrueNameApproveBean[1];
        new TrueNameStatusRequest() {
            @Override
            public void onFinish(boolean ok, String msg, TrueNameApproveBean bean) {
                status[0] = bean;
            }
        }.requestAuthStatus(memberId);
        assertTrue(waitFor(() -> status[0] != null));
        assertEquals(0, status[0].getStatus());

        final String[] reported = new String[1];
        new ShareRegisterReport() {
            @Override
            public void onShareReported(boolean ok, String msg, String data) {
                reported[0] = ok ? data : "failed: " + msg;
            }
        }.reportShareRegister("install-42");
        assertTrue(waitFor(() -> reported[0] != null));
        assertEquals("install-42", reported[0]);
    }
}
