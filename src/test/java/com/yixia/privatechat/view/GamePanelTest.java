package com.yixia.privatechat.view;

import static com.valvivio.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvivio.im.ImTestSupport;
import com.valvivio.im.PrivateChatBizProxy;
import com.yixia.privatechat.R;
import com.yixia.privatechat.bean.MsgBean;
import com.yixia.privatechat.biz.MessageBiz;
import com.yixia.privatechat.util.MsgTypeUtil;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The chat's game panel loads the invitable games (config zhw_chat_games) into 4x2 pages; a tap invites the friend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GamePanelTest {

    @Test
    public void showsThePagedGameGrid() throws Exception {
        ImTestSupport.servers();
        ImTestSupport.login(10003);
        PrivateChatBizProxy.initDao(RuntimeEnvironment.getApplication());
        ImTestSupport.initFresco();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ChatGameListView panel = new ChatGameListView(screen);
        screen.setContentView(panel);

        RecyclerView grid = (RecyclerView) panel.findViewById(R.id.list);
        assertTrue(waitFor(() -> grid.getAdapter() != null));
        // one page of eight cells: the PK game first, the rest empty
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals(1, ((android.widget.LinearLayout) panel.findViewById(R.id.point_layout)).getChildCount());

        // tapping the game invites the chat's friend: the match request, then a stored game letter
        panel.setFriengId(10002);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 600);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(waitFor(() -> {
            MsgBean last = MessageBiz.getLastOneMsg(10002);
            return last != null && last.getMessagetype() == MsgTypeUtil.GAME;
        }));
        JSONObject invite = new JSONObject(MessageBiz.getLastOneMsg(10002).getMessage());
        assertEquals(0, invite.getInt("type"));
        assertEquals("3", invite.getString("game_gid"));
    }

    /** With the server's clock a minute ahead of the phone's (the offset the live room's socket stores), an invitation sent after a letter is still the last message. */
    @Test
    public void anInvitationSentAfterALetterComesLast() throws Exception {
        ImTestSupport.servers();
        ImTestSupport.login(10003);
        PrivateChatBizProxy.initDao(RuntimeEnvironment.getApplication());
        ImTestSupport.initFresco();
        com.yixia.base.util.PreferenceHelper.getInstance().putLong("improvementTime", -60000L);
        // the letter as the chat's send stores it (no time given: the offset clock)
        com.yixia.privatechat.biz.DaoBiz.insertText("10002", "a game?", MsgTypeUtil.MSG_RECEIVER_ALREADY_READ, "10003",
                MsgTypeUtil.MSG_SEND_SUCCESS, null, null);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ChatGameListView panel = new ChatGameListView(screen);
        screen.setContentView(panel);
        RecyclerView grid = (RecyclerView) panel.findViewById(R.id.list);
        assertTrue(waitFor(() -> grid.getAdapter() != null));
        panel.setFriengId(10002);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 600);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(waitFor(() -> {
            MsgBean last = MessageBiz.getLastOneMsg(10002);
            return last != null && last.getMessagetype() == MsgTypeUtil.GAME;
        }));
    }
}
