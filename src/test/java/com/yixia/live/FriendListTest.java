package com.yixia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvivio.im.ImTestSupport;
import com.yixia.live.activity.FriendListActivity;
import com.yixia.live.bean.FollowMessageBean;
import com.yixia.live.fragment.FriendTabFragment;
import com.yixia.liveshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.server.ApiServer;

/**
 * Me tab -> friends: FriendListActivity's FriendTabFragment lists the member's relations
 * from get_relation_list: mutual follows as friends (3), those the member follows (1), then the
 * fans the member may follow back (2).
 */
@RunWith(RobolectricTestRunner.class)
public class FriendListTest {

    private static final long MEMBER = 10003;
    private static ApiServer server;

    @Test
    public void listsTheRelationsWithTheirState() throws Exception {
        server = ImTestSupport.servers();
        ImTestSupport.login(MEMBER);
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

    /** After a rotation the screen holds the one friends list it restored, not a second one on top. */
    @Test
    public void aRecreatedScreenHoldsOneFriendList() throws Exception {
        server = ImTestSupport.servers();
        ImTestSupport.login(MEMBER);
        ActivityController<FriendListActivity> controller = Robolectric.buildActivity(FriendListActivity.class).setup();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int lists = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FriendTabFragment) {
                lists++;
            }
        }
        assertEquals(1, lists);
    }

    /** A follow-back that fails (the network is down) leaves the fan's row with its follow button, to try again. */
    @Test
    public void aFailedFollowBackKeepsTheFollowButton() throws Exception {
        server = ImTestSupport.servers();
        ImTestSupport.login(MEMBER);
        server.state().follow(10004, MEMBER);
        FriendListActivity activity = Robolectric.buildActivity(FriendListActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(android.R.id.list);
        assertTrue(ImTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3));
        FollowMessageBean fan = (FollowMessageBean) ((tv.garvoza.base.recycler.BaseRecyclerAdapter) list.getAdapter()).getItem(2);
        assertEquals(10004, fan.getMemberid());
        assertEquals(2, fan.getRelation_status());

        String host = com.valvivio.framework.AppUrls.apiHost;
        com.valvivio.framework.AppUrls.apiHost = "127.0.0.1:1";
        try {
            ShadowToast.reset();
            followButton(list, 2).performClick();
            assertTrue(ImTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null));
        } finally {
            com.valvivio.framework.AppUrls.apiHost = host;
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, fan.getRelation_status());
        assertEquals(View.VISIBLE, followButton(list, 2).getVisibility());
    }

    private static View followButton(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.follow_btn);
    }
}
