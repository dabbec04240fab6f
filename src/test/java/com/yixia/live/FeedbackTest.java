package com.yixia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.yixia.base.YiXiaSDK;
import com.yixia.base.network.KeyExchangeManager;
import com.yixia.base.util.CacheStore;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.live.activity.FeedbackActivity;
import com.yixia.liveshow.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.server.ApiServer;
import standin.server.AppHosts;
import tv.garvoza.base.bean.MemberBean;

/**
 * H11 (the Me tab's feedback screen): empty text is refused on the phone; written text goes to
 * widget/api/feedback with the contact, and the screen closes a second after the server takes it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private static final long MEMBER = 10003;
    private static ApiServer server;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = ApiServer.start(0);
        }
        PreferenceHelper.init(RuntimeEnvironment.getApplication());
        CacheStore.init(RuntimeEnvironment.getApplication());
        AppHosts.pointAt(server, RuntimeEnvironment.getApplication());
        KeyExchangeManager.getInstance().isReady();
        JsonObject login = server.state().login(MEMBER);
        String token = login.get("accesstoken").getAsString();
        MemberBean member = new MemberBean();
        member.setMemberid(MEMBER);
        member.setAccesstoken(token);
        MemberBean.login(member);
        YiXiaSDK.setMemberAndToken(String.valueOf(MEMBER), token);
    }

    @AfterClass
    public static void tearDown() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    @Test
    public void writtenFeedbackReachesTheServerAndClosesTheScreen() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();

        activity.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(server.log().toString().contains("/widget/api/feedback"));
        assertEquals(activity.getString(R.string.YXLOCALIZABLESTRING_3033), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edit_view)).setText("  the game froze  ");
        ((EditText) activity.findViewById(R.id.contact_et)).setText("qq 12345");
        activity.findViewById(R.id.ok_btn).performClick();

        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
        assertTrue(server.log().toString().contains("/widget/api/feedback"));
        assertEquals(activity.getString(R.string.YXLOCALIZABLESTRING_2858), ShadowToast.getTextOfLatestToast());
    }
}
