package com.yixia.privatechat.biz;

import static com.valvivio.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.google.gson.JsonObject;
import com.valvivio.im.ImTestSupport;
import com.valvivio.im.MsgServer;
import com.valvivio.im.PrivateChatBizProxy;
import com.valvivio.im.dispatch.LongLinkDispatcher;
import com.valvivio.im.handler.PrivateChatReceiveHandler;
import com.valvivio.im.handler.PrivateChatResponseHandler;
import com.yixia.privatechat.bean.MsgBean;
import com.yixia.privatechat.contract.ChatPanelContract;
import com.yixia.privatechat.presenter.ChatPanelPersenter;
import com.yixia.privatechat.util.MsgTypeUtil;
import com.yixia.privatechat.database.IMPrivate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A private letter pushed on the long link is stored (sender looked up on the server) and acked; a sent letter turns sent on its ack. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrivateLetterTest {

    private final PrivateChatReceiveHandler handler = new PrivateChatReceiveHandler();
    private final PrivateChatResponseHandler acks = new PrivateChatResponseHandler();

    @Before
    public void setUp() throws Exception {
        ImTestSupport.servers();
        ImTestSupport.login(10003);
        // what ChatService.onCreate and IndexActivity.registerImListeners do
        PrivateChatBizProxy.initDao(RuntimeEnvironment.getApplication());
        LongLinkDispatcher.getInstance().addListener(500, handler);
        LongLinkDispatcher.getInstance().addListener(2800100, acks);
        MemberRelationBiz.blackSet.clear();
        MsgServer.getInstance().start();
    }

    @After
    public void tearDown() {
        LongLinkDispatcher.getInstance().removeListener(500, handler);
        LongLinkDispatcher.getInstance().removeListener(2800100, acks);
        MsgServer.getInstance().release();
    }

    private String stored(String selection, String[] args, String column) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(IMPrivate.YxMessageView.CONTENT_URI, null, selection, args, null);
        try {
            return c != null && c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    @Test
    public void storesAndAcksAMissedLetter() throws Exception {
        JsonObject missed = ImTestSupport.api.state().addMessage(10004, 10003, 0, "are you in?");
        missed.addProperty("ackId", "61");
        missed.addProperty("delivered", false);

        MsgServer.getInstance().scheduleConnectionInfo("OUTSIDE");
        MsgServer.getInstance().syncPrivateLetter();

        String[] args = {"10004", "are you in?"};
        assertTrue(waitFor(() -> "Viewer Delta".equals(stored("friendidmemberid = ? AND message = ?", args, "nickname"))));
        assertEquals("0", stored("friendidmemberid = ? AND message = ?", args, "readstatus"));
        // dated as the app dates its own letters (ms), not in 1970
        long created = Long.parseLong(stored("friendidmemberid = ? AND message = ?", args, "createtime"));
        assertTrue(String.valueOf(created), Math.abs(System.currentTimeMillis() - created) < 60000);
        assertEquals(1, MessageBiz.getNoAttentionUnReadMsgCount());
        assertTrue(waitFor(() -> missed.get("delivered").getAsBoolean()));

        // opening the chat marks it read
        MessageBiz.updateALLMsgReadState(10004, 1);
        assertEquals(0, MessageBiz.getNoAttentionUnReadMsgCount());
    }

    @Test
    public void dropsALetterFromABlockedMember() throws Exception {
        MemberRelationBiz.blackSet.add(10001L);
        JsonObject missed = ImTestSupport.api.state().addMessage(10001, 10003, 0, "blocked words");
        missed.addProperty("ackId", "62");
        missed.addProperty("delivered", false);
        JsonObject marker = ImTestSupport.api.state().addMessage(10002, 10003, 0, "after the block");
        marker.addProperty("ackId", "63");
        marker.addProperty("delivered", false);

        MsgServer.getInstance().scheduleConnectionInfo("OUTSIDE");
        MsgServer.getInstance().syncPrivateLetter();

        assertTrue(waitFor(() -> stored("message = ?", new String[]{"after the block"}, "message") != null));
        assertEquals(null, stored("message = ?", new String[]{"blocked words"}, "message"));
    }

    @Test
    public void aSentLetterTurnsSentOnItsAck() throws Exception {
        MsgServer.getInstance().scheduleConnectionInfo("OUTSIDE");
        // what ChatPanelView's send button does through its presenter
        ChatPanelPersenter panel = new ChatPanelPersenter(new PanelView());
        panel.setFriendId(10002);
        panel.sendMessage("on my way");
        MsgBean sent = MessageBiz.getLastOneMsg(10002);
        int id = sent.getMessageid();
        assertEquals("on my way", sent.getMessage());
        assertEquals(MsgTypeUtil.MSG_SENDING, MessageBiz.getOneMsg(id).getSendstatus());
        assertTrue(waitFor(() -> MessageBiz.getOneMsg(id).getSendstatus() == MsgTypeUtil.MSG_SEND_SUCCESS));
        assertTrue(ImTestSupport.api.state().messagesTo(10002).stream().anyMatch(m -> "on my way".equals(m.get("content").getAsString())));
    }

    /** The panel's side as ChatPanelView implements it (no screen here). */
    private static class PanelView implements ChatPanelContract.View {
        ChatPanelContract.Presenter presenter;

        public void initAudioView() {
        }

        public void initEditView(String content) {
        }

        public void showView(int id) {
        }

        public void hideView(int id) {
        }

        public void showError(int msgId) {
        }

        public void showLoading() {
        }

        public void setPresenter(ChatPanelContract.Presenter presenter) {
            this.presenter = presenter;
        }
    }
}
