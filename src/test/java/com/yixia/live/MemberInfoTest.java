package com.yixia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yixia.base.YiXiaSDK;
import com.yixia.base.network.KeyExchangeManager;
import com.yixia.base.util.CacheStore;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.live.activity.MemberInfoActivity;
import com.yixia.liveshow.R;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.server.ApiServer;
import standin.server.AppHosts;
import tv.garvoza.base.bean.MemberBean;

/**
 * H10 (a friend's profile, as LaunchHelper.openMemberInfo opens it): the member comes from
 * member/api/get_member_info; a mutual follow is a friend, so "send message" shows in place of
 * "add friend".
 */
@RunWith(RobolectricTestRunner.class)
public class MemberInfoTest {

    private static final long MEMBER = 10003;
    private static final long FRIEND = 10001;
    private static ApiServer server;

    @AfterClass
    public static void tearDown() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    @Test
    public void aFriendsProfileOffersTheChat() throws Exception {
        server = ApiServer.start(0);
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
        server.state().follow(FRIEND, MEMBER);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberInfoActivity.class);
        intent.putExtra("memberid", FRIEND);
        MemberInfoActivity activity = Robolectric.buildActivity(MemberInfoActivity.class, intent).setup().get();
        TextView send = (TextView) activity.findViewById(R.id.tv_send_friend_message);
        long end = System.currentTimeMillis() + 10000;
        while (send.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, send.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.add_message_rl).getVisibility());
        assertTrue(((TextView) activity.findViewById(tv.yixia.login.R.id.id_tv)).getText().toString().endsWith(String.valueOf(FRIEND)));
        assertTrue(server.log().toString().contains("/member/api/get_member_info"));
    }
}
