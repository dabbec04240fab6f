package com.yixia.privatechat.viewholder;

import static com.valvivio.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvivio.im.ImTestSupport;
import com.valvivio.im.PrivateChatBizProxy;
import com.yixia.libs.android.SXBaseApplication;
import com.yixia.privatechat.R;
import com.yixia.privatechat.activity.ChatActivity;
import com.yixia.privatechat.bean.MsgBean;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.biz.MessageBiz;
import com.yixia.privatechat.fragment.ChatListNewFragment;
import com.yixia.privatechat.util.MsgTypeUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A friend's game invitation in the chat: accepting stores it accepted (type 2), refusing another stores it refused (3). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GameInvitationTest {

    private static String invite(String uuid) throws Exception {
        return new JSONObject().put("type", "0").put("uuid", uuid).put("timestamp", System.currentTimeMillis())
                .put("waittime", 300).put("game_img", "").put("game_name", "PK").put("game_appid", "3").toString();
    }

    private static int typeOf(int messageId) throws Exception {
        MsgBean msg = MessageBiz.getOneMsg(messageId);
        return new JSONObject(msg.getMessage()).optInt("type", -1);
    }

    /** The friend 10002's match request for an invitation of game 3 to 10003 under the uuid. */
    private static void ask(String uuid) throws Exception {
        ImTestSupport.login(10002);
        boolean[] asked = {false};
        new com.yixia.privatechat.network.MatchGameRequest() {
            @Override
            public void onFinish(boolean ok, String msg, com.yixia.privatechat.bean.ToMatchBean data) {
                asked[0] = ok;
            }
        }.start("3", "1", "10003", uuid, "0");
        assertTrue(waitFor(() -> asked[0]));
    }

    /** Two invitations of one game stay apart (refusing the first leaves the second to accept); a third never asked is not accepted. */
    @Test
    public void acceptsOneInvitationAndRefusesAnother() throws Exception {
        ImTestSupport.servers();
        Application app = RuntimeEnvironment.getApplication();
        PrivateChatBizProxy.initDao(app);
        SXBaseApplication.setApplication(app);
        ImTestSupport.initFresco();
        ask("u-1");
        ask("u-2");
        ImTestSupport.login(10003);
        DaoBiz.insertUser("10002", "Anchor Beta", MsgTypeUtil.RELATION_NOATTENTON, "", 0, 8, 0);
        long now = System.currentTimeMillis();
        int first = DaoBiz.getMsgID(DaoBiz.insertGame("10002", invite("u-1"), MsgTypeUtil.MSG_RECEIVER_UN_READ, "10002",
                MsgTypeUtil.MSG_SEND_SUCCESS, now - 3000, null));
        int second = DaoBiz.getMsgID(DaoBiz.insertGame("10002", invite("u-2"), MsgTypeUtil.MSG_RECEIVER_UN_READ, "10002",
                MsgTypeUtil.MSG_SEND_SUCCESS, now - 2000, null));
        int third = DaoBiz.getMsgID(DaoBiz.insertGame("10002", invite("u-3"), MsgTypeUtil.MSG_RECEIVER_UN_READ, "10002",
                MsgTypeUtil.MSG_SEND_SUCCESS, now - 1000, null));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra("user_id", 10002L)).setup().get();
        ChatListNewFragment list = (ChatListNewFragment) chat.getSupportFragmentManager()
                .findFragmentById(R.id.chat_user_list_layout);
        RecyclerView recycler = (RecyclerView) list.getView().findViewById(android.R.id.list);
        assertTrue(waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 3));
        Runnable layout = () -> {
            recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            recycler.layout(0, 0, 1080, 20000);
        };
        layout.run();

        recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_cancel_left).performClick();
        assertTrue(waitFor(() -> typeOf(first) == 3));
        recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_receive_left).performClick();
        assertTrue(waitFor(() -> typeOf(second) == 2));
        layout.run();
        recycler.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_receive_left).performClick();
        assertTrue(waitFor(() -> ImTestSupport.api.log().toString().contains("accept_request -> 4004")));
        org.junit.Assert.assertEquals(0, typeOf(third));
    }

    /** To the game: a friend's invitation accepted in the chat opens the game on the home's match socket, with the friend as opponent. */
    @Test
    public void anAcceptedInvitationOpensTheGame() throws Exception {
        ImTestSupport.servers();
        Application app = RuntimeEnvironment.getApplication();
        PrivateChatBizProxy.initDao(app);
        SXBaseApplication.setApplication(app);
        ImTestSupport.initFresco();
        // the friend 10002 invites from his chat: his match request, then his letter
        ask("u-9");
        com.google.gson.JsonObject letter = ImTestSupport.api.state().addMessage(10002, 10003, MsgTypeUtil.GAME, invite("u-9"));
        letter.addProperty("ackId", "501");
        letter.addProperty("delivered", false);

        ImTestSupport.login(10003);
        standin.server.LoopbackApplication.matchSocket().received.clear();
        com.yixia.live.activity.IndexActivity home = Robolectric.buildActivity(com.yixia.live.activity.IndexActivity.class).setup().get();
        assertTrue(waitFor(() -> letter.get("delivered").getAsBoolean()));
        // the home is on the match socket before the answer's notice comes
        assertTrue(String.valueOf(standin.server.LoopbackApplication.matchSocket().received.poll(10, java.util.concurrent.TimeUnit.SECONDS)).startsWith("joinroom(temp,"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra("user_id", 10002L)).setup().get();
        RecyclerView recycler = (RecyclerView) chat.findViewById(R.id.chat_user_list_layout).findViewById(android.R.id.list);
        assertTrue(waitFor(() -> recycler.getChildCount() == 1));
        recycler.getChildAt(0).findViewById(R.id.tv_receive_left).performClick();
        assertTrue(waitFor(() -> chat.isFinishing()));
        // the home opens the game when the match socket's notice comes
        Intent[] started = new Intent[1];
        assertTrue(waitFor(() -> (started[0] = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity()) != null));
        Intent game = started[0];
        org.junit.Assert.assertEquals("u-9", game.getStringExtra("uuid"));
        org.junit.Assert.assertEquals("10002", game.getStringExtra("otherUserId"));
        com.valvivio.im.MsgServer.getInstance().release();
    }
}

