package com.yixia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.yixia.base.YiXiaSDK;
import com.yixia.base.network.KeyExchangeManager;
import com.yixia.base.util.CacheStore;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.live.activity.FriendListActivity;
import com.yixia.live.bean.FollowMessageBean;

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
 * H11 (Me tab -> friends): FriendListActivity's FriendTabFragment lists the member's relations
 * from get_relation_list: mutual follows as friends (3), those the member follows (1), then the
 * fans the member may follow back (2).
 */
@RunWith(RobolectricTestRunner.class)
public class FriendListTest {

    private static final long MEMBER = 10003;
    private static ApiServer server;

    @AfterClass
    public static void tearDown() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    @Test
    public void listsTheRelationsWithTheirState() throws Exception {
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
        // seed: 10003 follows 10001 and 10002
        server.state().follow(10001, MEMBER);
        server.state().follow(10004, MEMBER);

        FriendListActivity activity = Robolectric.buildActivity(FriendListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(android.R.id.list);
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getItemCount() < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(3, list.getAdapter().getItemCount());
        long[][] expected = {{10001, 3}, {10002, 1}, {10004, 2}};
        for (int i = 0; i < 3; i++) {
            FollowMessageBean row = (FollowMessageBean) ((tv.garvoza.base.recycler.BaseRecyclerAdapter) list.getAdapter()).getItem(i);
            assertEquals(expected[i][0], row.getMemberid());
            assertEquals(expected[i][1], row.getRelation_status());
            assertEquals(server.state().member(expected[i][0]).get("nickname").getAsString(), row.getNickname());
        }
        assertTrue(server.log().toString().contains("/game_shop/api/get_relation_list"));
    }
}
