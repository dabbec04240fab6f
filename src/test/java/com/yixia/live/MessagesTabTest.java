package com.yixia.live;

import static com.valvivio.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvivio.im.ImTestSupport;
import com.valvivio.im.MsgServer;
import com.valvivio.im.PrivateChatBizProxy;
import com.yixia.live.activity.IndexActivity;
import com.yixia.live.activity.MissedActivity;
import com.yixia.live.fragment.ChatFragment;
import com.yixia.liveshow.R;
import com.yixia.privatechat.database.IMPrivate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home's Messages tab: the letters waiting on the long link arrive when the home opens;
 * the tab lists the conversation with the member who follows back (a friend), while a letter from
 * a member who does not stays out of it (it goes to MissedActivity's list, which the tab's head
 * row opens); a link letter's row shows its text as the other letters' rows do.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTabTest {

    private static final long MEMBER = 10003;
    private static final long FRIEND = 10001;

    @After
    public void tearDown() {
        MsgServer.getInstance().release();
    }

    /** A letter waiting for the member on the long link (what the IM stand-in keeps until acked). */
    private static void letter(long from, int type, String text, String ackId) {
        com.google.gson.JsonObject m = ImTestSupport.api.state().addMessage(from, MEMBER, type, text);
        m.addProperty("ackId", ackId);
        m.addProperty("delivered", false);
    }

    private static boolean stored(long from) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(IMPrivate.YxMessage.CONTENT_URI,
                null, "friendidmemberid = ?", new String[]{String.valueOf(from)}, null);
        try {
            return c != null && c.getCount() > 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private static String name(android.view.View row) {
        return ((TextView) row.findViewById(tv.yixia.login.R.id.name_tv)).getText().toString();
    }

    /** A finger put on the middle of the view where it shows and moved by dx (0: a tap). */
    private static void swipe(android.app.Activity screen, android.view.View view, float dx) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
                android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            screen.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, actions[i],
                    x + dx * Math.min(i, 2) / 2, y, 0));
        }
    }

    @Test
    public void messagesTabListsTheFriendsConversation() throws Exception {
        ImTestSupport.servers();
        ImTestSupport.login(MEMBER);
        // what ChatService.onCreate does
        PrivateChatBizProxy.initDao(RuntimeEnvironment.getApplication());
        ImTestSupport.api.state().follow(FRIEND, MEMBER);
        letter(FRIEND, 0, "rematch tonight?", "71");
        letter(10002, 0, "thanks for the gift", "72");
        letter(10004, 0, "good game", "74");
        // The friend's latest letter is a link letter (type 6)
        letter(FRIEND, 6, "{\"contents\":\"new season [e1]\",\"link_data\":\"{\\\"t\\\":\\\"0\\\",\\\"d\\\":\\\"http://127.0.0.1/news\\\"}\"}", "73");

        final IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        assertTrue(waitFor(() -> stored(FRIEND) && stored(10002) && stored(10004)));

        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.view_bottom_tab_bar);
        tabs.getChildAt(1).performClick();
        assertTrue(waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ChatFragment") != null));
        Fragment tab = activity.getSupportFragmentManager().findFragmentByTag("ChatFragment");
        assertTrue(tab instanceof ChatFragment);
        final RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.list_chat);
        // the head row, then the friend's conversation
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2));
        String name = ImTestSupport.api.state().member(FRIEND).get("nickname").getAsString();
        assertEquals(name, ((TextView) list.getChildAt(1).findViewById(tv.yixia.login.R.id.name_tv)).getText().toString());
        // the link letter's row shows its text as other letters' rows do: the emoji tag as a picture
        CharSequence last = ((TextView) list.getChildAt(1).findViewById(R.id.message_tv)).getText();
        assertEquals("new season [e1]", last.toString());
        assertTrue(last instanceof Spanned);
        assertEquals(1, ((Spanned) last).getSpans(0, last.length(), ImageSpan.class).length);

        // the head row's first entry opens MissedActivity, which lists the other members' letters
        list.getChildAt(0).findViewById(R.id.meet_rl).performClick();
        Intent missed = shadowOf(activity).getNextStartedActivity();
        assertEquals(MissedActivity.class.getName(), missed.getComponent().getClassName());
        MissedActivity others = Robolectric.buildActivity(MissedActivity.class, missed).setup().get();
        final RecyclerView otherList = (RecyclerView) others.findViewById(R.id.list_chat);
        assertTrue(waitFor(() -> otherList.getAdapter().getItemCount() == 2 && otherList.getChildCount() == 2));
        String kept = name(otherList.getChildAt(0));
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("Anchor Beta", "Viewer Delta")),
                new java.util.HashSet<>(java.util.Arrays.asList(kept, name(otherList.getChildAt(1)))));
        // swiping the second row open while the first is open slides the first closed
        android.view.View first = otherList.getChildAt(0).findViewById(R.id.swipe_item);
        android.view.View second = otherList.getChildAt(1).findViewById(R.id.swipe_item);
        swipe(others, first, -150);
        assertTrue(waitFor(() -> ((ViewGroup) first).getChildAt(1).getTranslationX() < 0));
        swipe(others, second, -150);
        assertTrue(waitFor(() -> ((ViewGroup) first).getChildAt(1).getTranslationX() == 0
                && ((ViewGroup) second).getChildAt(1).getTranslationX() < 0));
        // the open row's 删除 takes it away; the back control still has room to be tapped, and leaves
        swipe(others, second.findViewById(R.id.tv_item_bgaswipe_delete), 0);
        assertTrue(waitFor(() -> otherList.getAdapter().getItemCount() == 1 && otherList.getChildCount() == 1));
        assertEquals(kept, name(otherList.getChildAt(0)));
        android.view.View back = others.findViewById(tv.yixia.login.R.id.iv_back);
        assertTrue(back.getHeight() > 0);
        back.performClick();
        assertTrue(others.isFinishing());
    }
}
