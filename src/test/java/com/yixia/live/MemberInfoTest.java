package com.yixia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvivio.im.ImTestSupport;
import com.yixia.live.activity.IndexActivity;
import com.yixia.live.activity.MemberInfoActivity;
import com.yixia.liveshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.server.ApiServer;
import tv.yixia.login.activity.ModifyProfileActivity;

/**
 * A friend's profile, as LaunchHelper.openMemberInfo opens it: the member comes from
 * member/api/get_member_info; a mutual follow is a friend, so "send message" shows in place of
 * "add friend". The home's avatars open the member's own profile.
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

        // "send message" opens the chat with the friend.
        send.performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.yixia.privatechat.activity.ChatActivity", chat.getComponent().getClassName());
        assertEquals(FRIEND, chat.getLongExtra("user_id", 0));

        // Deleted from the more menu and added back from the profile opened again: the friend
        // still follows the member, so they are friends again at once, as the profile then shows.
        activity.findViewById(R.id.modify_im).performClick();
        java.util.ArrayList<View> delete = new java.util.ArrayList<>();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(delete,
                activity.getString(R.string.MemberInfoA_delete_friend), View.FIND_VIEWS_WITH_TEXT);
        delete.get(0).performClick();
        TextView add = (TextView) activity.findViewById(R.id.tv_add_friend);
        end = System.currentTimeMillis() + 10000;
        while (!add.isShown() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        open(FRIEND, R.id.add_message_rl).findViewById(R.id.tv_add_friend).performClick();
        end = System.currentTimeMillis() + 10000;
        while (!"添加好友成功".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals("添加好友成功", ShadowToast.getTextOfLatestToast());
        open(FRIEND, R.id.tv_send_friend_message);
        server.state().unfollow(FRIEND, MEMBER);
    }

    private static MemberInfoActivity open(long memberId, final int shownView) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberInfoActivity.class);
        intent.putExtra("memberid", memberId);
        MemberInfoActivity activity = Robolectric.buildActivity(MemberInfoActivity.class, intent).setup().get();
        View shown = activity.findViewById(shownView);
        long end = System.currentTimeMillis() + 10000;
        while (shown.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, shown.getVisibility());
        return activity;
    }

    @Test
    public void aStrangersProfileSendsAFriendRequest() throws Exception {
        server = ImTestSupport.servers();
        ImTestSupport.login(MEMBER);
        MemberInfoActivity activity = open(10004, R.id.add_message_rl);
        TextView add = (TextView) activity.findViewById(R.id.tv_add_friend);
        add.performClick();
        long end = System.currentTimeMillis() + 10000;
        while (add.getText().toString().equals("加好友") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals("等待验证", add.getText().toString());
        assertTrue(server.log().toString().contains("/game_shop/api/relation_friends"));
    }

    @Test
    public void ownProfileOpensTheEditor() throws Exception {
        server = ImTestSupport.servers();
        ImTestSupport.login(MEMBER);
        // the avatar of the home's header and of its Me tab shows and opens the member's profile
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        for (int tab = 0; tab <= 2; tab += 2) {
            ((ViewGroup) home.findViewById(R.id.view_bottom_tab_bar)).getChildAt(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View root = home.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            View avatar = home.findViewById(tv.yixia.login.R.id.head_icon);
            assertTrue(avatar.getWidth() > 10 && avatar.getHeight() > 10);
            avatar.performClick();
            assertEquals(MEMBER, shadowOf(home).getNextStartedActivity().getLongExtra("memberid", 0));
        }
        MemberInfoActivity activity = open(MEMBER, R.id.modify_im);
        assertEquals(View.GONE, activity.findViewById(R.id.add_message_rl).getVisibility());
        activity.findViewById(R.id.modify_im).performClick();
        assertEquals(ModifyProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(tv.yixia.login.R.id.coin_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
