package com.yixia.privatechat.fragment;

import static com.valvivio.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvivio.im.ImTestSupport;
import com.valvivio.im.MsgServer;
import com.valvivio.im.PrivateChatBizProxy;
import com.valvivio.im.dispatch.LongLinkDispatcher;
import com.valvivio.im.handler.PrivateChatReceiveHandler;
import com.yixia.privatechat.R;
import com.yixia.privatechat.activity.LivePrivateChatNewActivity;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.util.MsgTypeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The inbox lists conversations newest first with unread badges; swipe-delete removes one locally; letters come in order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InboxTest {

    @Before
    public void setUp() throws Exception {
        ImTestSupport.servers();
        ImTestSupport.login(10003);
        PrivateChatBizProxy.initDao(RuntimeEnvironment.getApplication());
        ImTestSupport.initFresco();
    }

    @Test
    public void listsConversationsWithBadgesAndDeletes() throws Exception {
        long t0 = System.currentTimeMillis() - 100000;
        DaoBiz.insertUser("10002", "Anchor Beta", MsgTypeUtil.RELATION_NOATTENTON, "", 0, 8, 0);
        // the list orders by the member rows' update time (ms): the second one a moment later
        Thread.sleep(5);
        DaoBiz.insertUser("10004", "Viewer Delta", MsgTypeUtil.RELATION_NOATTENTON, "", 0, 1, 0);
        for (int i = 0; i < 3; i++) {
            DaoBiz.insertText("10002", "hi " + i, MsgTypeUtil.MSG_RECEIVER_UN_READ, "10002", MsgTypeUtil.MSG_SEND_SUCCESS, t0 + i, null);
        }
        DaoBiz.insertText("10004", "later", MsgTypeUtil.MSG_RECEIVER_UN_READ, "10004", MsgTypeUtil.MSG_SEND_SUCCESS, t0 + 5000, null);

        RecyclerView list = showInbox(2);
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        View older = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Viewer Delta", ((TextView) newest.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("3", ((TextView) older.findViewById(R.id.unReadNumber)).getText().toString());
        assertEquals(View.VISIBLE, older.findViewById(R.id.unReadNumber).getVisibility());

        // delete (the swiped row's action): the conversation goes, locally
        older.findViewById(R.id.tv_item_bgaswipe_delete).performClick();
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1));
    }

    /** Hosted as MessageListParentFragment would: the strangers' list on the relation view, laid out once it has rows. */
    private RecyclerView showInbox(int rows) throws Exception {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout host = new FrameLayout(screen);
        host.setId(View.generateViewId());
        screen.setContentView(host);
        MessageListFragment inbox = new MessageListFragment();
        inbox.setLoaderID(7);
        inbox.setUri(IMPrivate.YxMemberRealtionView.CONTENT_URI, MsgTypeUtil.RELATION_NOATTENTON);
        screen.getSupportFragmentManager().beginTransaction().add(host.getId(), inbox).commitNow();

        RecyclerView list = (RecyclerView) inbox.getView().findViewById(android.R.id.list);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == rows));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list;
    }

    /** Letters that arrive together (the missed ones the link replays) are stored in arrival order; the inbox shows the last as latest. */
    @Test
    public void storesLettersArrivingTogetherInOrder() throws Exception {
        // a member the inbox knows already (no profile lookup on his letters)
        DaoBiz.insertUser("10004", "Viewer Delta", MsgTypeUtil.RELATION_NOATTENTON, "", 0, 8, 0);
        List<String> sent = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            sent.add("letter " + i);
            JsonObject missed = ImTestSupport.api.state().addMessage(10004, 10003, 0, "letter " + i);
            missed.addProperty("ackId", String.valueOf(300 + i));
            missed.addProperty("delivered", false);
        }
        // what ChatService.onCreate and IndexActivity.registerImListeners / ensureImLogin do
        PrivateChatReceiveHandler handler = new PrivateChatReceiveHandler();
        LongLinkDispatcher.getInstance().addListener(500, handler);
        MsgServer.getInstance().start();
        MsgServer.getInstance().scheduleConnectionInfo("OUTSIDE");
        MsgServer.getInstance().syncPrivateLetter();

        List<String> stored = new ArrayList<>();
        assertTrue(waitFor(() -> {
            stored.clear();
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(IMPrivate.YxMessage.CONTENT_URI,
                    new String[]{"message"}, "friendidmemberid = ?", new String[]{"10004"}, "messageid")) {
                while (c.moveToNext()) {
                    stored.add(c.getString(0));
                }
            }
            return stored.size() == sent.size();
        }));
        LongLinkDispatcher.getInstance().removeListener(500, handler);
        MsgServer.getInstance().release();
        assertEquals(sent, stored);
        View row = showInbox(1).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("letter 19", ((TextView) row.findViewById(R.id.message_tv)).getText().toString());
    }

    /** The rooms' letters (LivePrivateChatNewActivity with no member): a followed member's conversation stays with the friends' as his letters come. */
    @Test
    public void keepsAFollowedMembersLettersWithTheFriends() throws Exception {
        PrivateChatReceiveHandler handler = new PrivateChatReceiveHandler();
        LongLinkDispatcher.getInstance().addListener(500, handler);
        MsgServer.getInstance().start();
        MsgServer.getInstance().scheduleConnectionInfo("OUTSIDE");
        // the seed's 10003 follows 10001: his first letter, his card fetched, then his second one
        for (int i = 0; i < 2; i++) {
            JsonObject letter = ImTestSupport.api.state().addMessage(10001, 10003, 0, "letter " + i);
            letter.addProperty("ackId", String.valueOf(400 + i));
            letter.addProperty("delivered", false);
            MsgServer.getInstance().syncPrivateLetter();
            assertTrue(waitFor(() -> letter.get("delivered").getAsBoolean()));
            assertTrue(waitFor(() -> {
                try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(IMPrivate.YxMemberRelation.CONTENT_URI,
                        new String[]{"relation"}, "friendid = ?", new String[]{"10001"}, null)) {
                    return c.moveToFirst() && c.getInt(0) == MsgTypeUtil.RELATION_FRIENDS;
                }
            }));
        }
        LongLinkDispatcher.getInstance().removeListener(500, handler);
        MsgServer.getInstance().release();
        // the room's letters button opens the screen with no member
        FragmentActivity letters = Robolectric.buildActivity(LivePrivateChatNewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LivePrivateChatNewActivity.class).putExtra("memberID", 0L)).setup().get();
        RecyclerView friends = (RecyclerView) letters.findViewById(R.id.friends_list).findViewById(android.R.id.list);
        assertTrue(waitFor(() -> friends.getChildCount() == 1));
        assertEquals("Anchor Alpha", ((TextView) friends.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
        assertEquals(0, ((RecyclerView) letters.findViewById(R.id.others_list).findViewById(android.R.id.list)).getChildCount());
    }
}
