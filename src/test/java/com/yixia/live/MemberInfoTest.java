package com.yixia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valvivio.im.ImTestSupport;
import com.yixia.live.activity.MemberInfoActivity;
import com.yixia.liveshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.server.ApiServer;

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

    @Test
    public void aFriendsProfileOffersTheChat() throws Exception {
        server = ImTestSupport.servers();
        ImTestSupport.login(MEMBER);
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
