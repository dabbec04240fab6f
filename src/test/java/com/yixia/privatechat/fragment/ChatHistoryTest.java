package com.yixia.privatechat.fragment;

import static com.valvivio.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jingchen.pulltorefresh.CustomPullToRefreshLayout;
import com.valvivio.im.ImTestSupport;
import com.valvivio.im.PrivateChatBizProxy;
import com.yixia.libs.android.SXBaseApplication;
import com.yixia.privatechat.R;
import com.yixia.privatechat.activity.ChatActivity;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.util.MsgTypeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A conversation opens on its newest 10 messages (read now; a went-offline row shows as its line); each pull-down adds 10 older ones. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatHistoryTest {

    @Test
    public void showsTheNewestPageAndPullsOlderOnes() throws Exception {
        ImTestSupport.servers();
        ImTestSupport.login(10003);
        Application app = RuntimeEnvironment.getApplication();
        PrivateChatBizProxy.initDao(app);
        SXBaseApplication.setApplication(app);
        ImTestSupport.initFresco();
        DaoBiz.insertUser("10002", "Anchor Beta", MsgTypeUtil.RELATION_NOATTENTON, "", 0, 1, 0);
        long t0 = System.currentTimeMillis() - 100000;
        for (int i = 1; i <= 15; i++) {
            // the friend's letters, unread
            DaoBiz.insertText("10002", "letter " + i, MsgTypeUtil.MSG_RECEIVER_UN_READ, "10002",
                    MsgTypeUtil.MSG_SEND_SUCCESS, t0 + i * 1000L, null);
        }
        // then the friend went offline (a USEROUT row)
        DaoBiz.insertUserOut("10002", t0 + 20000L);

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra("user_id", 10002L)).setup().get();
        ChatListNewFragment list = (ChatListNewFragment) chat.getSupportFragmentManager()
                .findFragmentById(R.id.chat_user_list_layout);
        RecyclerView recycler = (RecyclerView) list.getView().findViewById(android.R.id.list);
        assertTrue(waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 10));
        // the newest ten: letters 7..15 and the went-offline line
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 20000);
        TextView first = (TextView) recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.left_msg_tv);
        assertEquals("letter 7", first.getText().toString());
        assertTrue(recycler.findViewHolderForAdapterPosition(9) instanceof com.yixia.privatechat.viewholder.UserOutViewHolder);
        // opening the chat read them
        android.database.Cursor unread = app.getContentResolver().query(
                com.yixia.privatechat.database.IMPrivate.YxMessage.CONTENT_URI, null,
                "friendidmemberid = ? AND readstatus = ?", new String[]{"10002", "0"}, null);
        assertEquals(0, unread.getCount());
        unread.close();

        CustomPullToRefreshLayout pull = (CustomPullToRefreshLayout) list.getView().findViewById(R.id.refresh_view);
        list.mPresenter.onPullToRefresh(pull);
        assertTrue(waitFor(() -> recycler.getAdapter().getItemCount() == 16));
        // nothing older left: "nothing more" shows
        list.mPresenter.onPullToRefresh(pull);
        assertTrue(waitFor(() -> list.getView().findViewById(R.id.nothing_more).getVisibility() == View.VISIBLE));
    }

    /** A friend's letter whose bracketed number is too long for an emoji index shows as its plain text. */
    @Test
    public void showsALetterWithAnOverlongEmojiNumber() throws Exception {
        ImTestSupport.servers();
        ImTestSupport.login(10003);
        Application app = RuntimeEnvironment.getApplication();
        PrivateChatBizProxy.initDao(app);
        SXBaseApplication.setApplication(app);
        ImTestSupport.initFresco();
        DaoBiz.insertUser("10002", "Anchor Beta", MsgTypeUtil.RELATION_NOATTENTON, "", 0, 1, 0);
        DaoBiz.insertText("10002", "my number [e13800138000]", MsgTypeUtil.MSG_RECEIVER_UN_READ, "10002",
                MsgTypeUtil.MSG_SEND_SUCCESS, System.currentTimeMillis() - 1000, null);

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra("user_id", 10002L)).setup().get();
        RecyclerView recycler = (RecyclerView) chat.findViewById(R.id.chat_user_list_layout).findViewById(android.R.id.list);
        assertTrue(waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 1));
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 2000);
        TextView letter = (TextView) recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.left_msg_tv);
        assertEquals("my number [e13800138000]", letter.getText().toString());
    }
}
