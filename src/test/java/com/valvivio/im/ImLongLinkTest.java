package com.valvivio.im;

import static com.valvivio.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.valvivio.im.bean.MarsResponseBean;
import com.valvivio.im.bean.MoreMikeLiveRequestBean;
import com.valvivio.im.bean.PrivateChatResponseBean;
import com.valvivio.im.dispatch.LongLinkDispatcher;
import com.valvivio.im.dispatch.TransactionDispatcher;
import com.yzb.msg.bo.AuthMessage;
import com.yzb.msg.bo.InteractionMessage.InteractionMessageRequest;
import com.yzb.msg.bo.LiveRoomLikeMessage.LiveRoomLikeMessageRequest;
import com.yzb.msg.bo.LiveRoomStatusMessage.LiveRoomStatusMessageRequest;
import com.yzb.msg.bo.PrivateChatReceiveMsg.PrivateChatReceiveMsgRequest;
import com.yzb.msg.bo.TextMessage.TextMessageRequest;
import com.yzb.msg.server.LongLinkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import tv.garvoza.base.bean.NetTransationBean;

/** The IM long link against the loopback stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImLongLinkTest {

    private static final String ROOM = "room-10001";

    private final List<Object[]> registered = new ArrayList<>();
    private LongLinkServer link;

    /** Collects what LongLinkDispatcher hands to a listener of one cmd. */
    private <T> BlockingQueue<T> listen(int cmdId, final Class<T> type) {
        final BlockingQueue<T> queue = new LinkedBlockingQueue<>();
        LongLinkDispatcher.CmdListener<T> listener = new LongLinkDispatcher.CmdListener<T>() {
            @Override
            public void onMessage(int cmd, T message) {
                queue.add(message);
            }

            @Override
            public Class<T> getMessageClass() {
                // raw pushes are handed over as bytes
                return type == byte[].class ? null : type;
            }
        };
        LongLinkDispatcher.getInstance().addListener(cmdId, listener);
        registered.add(new Object[]{cmdId, listener});
        return queue;
    }

    @Before
    public void setUp() throws Exception {
        ImTestSupport.servers();
        ImTestSupport.login(10003);
        link = LongLinkServer.shared();
        link.received.clear();
        MsgServer.getInstance().start();
    }

    @After
    public void tearDown() {
        for (Object[] r : registered) {
            LongLinkDispatcher.getInstance().removeListener((Integer) r[0], (LongLinkDispatcher.CmdListener) r[1]);
        }
        MsgServer.getInstance().release();
    }

    private AuthMessage.AuthRequest awaitAuth() throws Exception {
        assertTrue(waitFor(() -> link.received.peek() != null && link.received.peek().cmdId == 2 && link.sessionCount() > 0));
        return AuthMessage.AuthRequest.parseFrom(link.received.poll().body);
    }

    @Test
    public void opensTheAppWideLinkAndReplaysMissedLetters() throws Exception {
        JsonObject missed = ImTestSupport.api.state().addMessage(10001, 10003, 0, "see you tonight");
        missed.addProperty("ackId", "41");
        missed.addProperty("delivered", false);
        BlockingQueue<PrivateChatReceiveMsgRequest> letters = listen(500, PrivateChatReceiveMsgRequest.class);

        // what IndexActivity.ensureImLogin does
        MsgServer server = MsgServer.getInstance();
        server.scheduleConnectionInfo("OUTSIDE");
        server.syncPrivateLetter();

        // letters left unacknowledged by other tests come along too
        assertTrue(waitFor(() -> letters.stream().anyMatch(l -> "see you tonight".equals(l.getMessage()))));
        letters.clear();
        AuthMessage.AuthRequest auth = awaitAuth();
        assertEquals("OUTSIDE", auth.getScid());
        assertEquals(10003, auth.getMemberId());

        link.pushToMember(10003, 500, PrivateChatReceiveMsgRequest.newBuilder()
                .setFrom("10002").setTo("10003").setAckId("5").setMessage("hi").build().toByteArray());
        assertTrue(waitFor(() -> letters.stream().anyMatch(l -> "hi".equals(l.getMessage()))));
    }

    @Test
    public void joinsAndLeavesARoom() throws Exception {
        BlockingQueue<LiveRoomStatusMessageRequest> status = listen(1102, LiveRoomStatusMessageRequest.class);
        BlockingQueue<TextMessageRequest> texts = listen(300, TextMessageRequest.class);

        int before = ImTestSupport.api.state().room(ROOM).has("online")
                ? ImTestSupport.api.state().room(ROOM).get("online").getAsInt() : 0;

        // what ChatFragment.subscribeToLiveRoom does
        MsgServer.getInstance().release();
        MsgServer.getInstance().scheduleConnectionInfoDelayed(ROOM, 10001);

        assertEquals(ROOM, awaitAuth().getScid());
        assertTrue(waitFor(() -> !status.isEmpty() && !texts.isEmpty()));
        assertEquals(before + 1, status.poll().getOnline());
        assertEquals("Evening quiz", texts.poll().getContent());

        // ChatFragment.onPause
        ImMessageManager.getInstance().leaveRoom(ROOM);
        assertTrue(waitFor(() -> ImTestSupport.api.state().room(ROOM).get("online").getAsInt() == before));
    }

    @Test
    public void connectsAgainAfterTheServerLogsTheMemberOut() throws Exception {
        MsgServer.getInstance().getConnectionInfo("OUTSIDE", -1);
        awaitAuth();

        link.kick(10003);

        assertEquals("OUTSIDE", awaitAuth().getScid());
    }

    @Test
    public void catchesUpOnTheRoomAfterADrop() throws Exception {
        BlockingQueue<LiveRoomStatusMessageRequest> status = listen(1102, LiveRoomStatusMessageRequest.class);
        MsgServer.getInstance().getConnectionInfo(ROOM, 10001);
        awaitAuth();
        assertTrue(waitFor(() -> !status.isEmpty()));
        status.clear();

        BlockingQueue<byte[]> cabins = listen(1105, byte[].class);
        // what the reconnect timer runs after a failed connection
        ImManager.getInstance().pullOfflineData(ROOM, 10001, "", -1);

        assertTrue(waitFor(() -> !status.isEmpty()));
        assertEquals(ROOM, status.poll().getScid());
        // the room's cabin: the viewers in the room, the member among them
        assertTrue(waitFor(() -> !cabins.isEmpty()));
        com.yzb.msg.bo.InLiveRoomCabinMsg.InLiveRoomCabinMsgRequest cabin =
                com.yzb.msg.bo.InLiveRoomCabinMsg.InLiveRoomCabinMsgArrayRequest.parseFrom(cabins.poll()).getCabins(0);
        assertEquals(ROOM, cabin.getScid());
        assertEquals(cabin.getMemberid(), ImTestSupport.api.state().member(Long.parseLong(cabin.getMemberid()))
                .get("nickname").getAsString(), cabin.getNickname());
    }

    @Test
    public void aRestartedLinkStillSendsPackets() throws Exception {
        // ModifyProfileActivity restarts the IM after a profile save
        ImMessageManager.getInstance().restart();
        MsgServer.getInstance().getConnectionInfo("OUTSIDE", -1);
        awaitAuth();

        // (the destroyed service's sender thread would still pass on one packet, not two)
        MsgServer.getInstance().logoutByClient();
        MsgServer.getInstance().logoutByClient();

        assertTrue(waitFor(() -> link.received.stream().filter(p -> p.cmdId == 3).count() == 2));
    }

    @Test
    public void likesARoom() throws Exception {
        BlockingQueue<byte[]> likes = listen(1103, byte[].class);
        MsgServer.getInstance().getConnectionInfo(ROOM, 10001);
        awaitAuth();
        long before = ImTestSupport.api.state().room(ROOM).has("praises")
                ? ImTestSupport.api.state().room(ROOM).get("praises").getAsLong() : 0;

        // ChatFragment's heart button
        ImMessageManager.getInstance().addPraise(ROOM, 1);

        assertTrue(waitFor(() -> !likes.isEmpty()));
        assertEquals(before + 1, LiveRoomLikeMessageRequest.parseFrom(likes.poll()).getPraises());
    }

    @Test
    public void sendsAMicRequest() throws Exception {
        BlockingQueue<InteractionMessageRequest> mic = listen(700, InteractionMessageRequest.class);
        MsgServer.getInstance().getConnectionInfo(ROOM, 10001);
        awaitAuth();

        // addressed to the viewer's own id, so the push comes back over this link
        ImMessageManager.getInstance().sendMikeRequest(new MoreMikeLiveRequestBean(10003, (byte) 3, ROOM));

        assertTrue(waitFor(() -> !mic.isEmpty()));
        InteractionMessageRequest request = mic.poll();
        assertEquals("10003", request.getFrom());
        assertEquals(3, request.getType());
        assertEquals(ROOM, request.getScid());
    }

    @Test
    public void anAcknowledgedLetterIsNotReplayed() throws Exception {
        BlockingQueue<PrivateChatReceiveMsgRequest> letters = listen(500, PrivateChatReceiveMsgRequest.class);
        MsgServer.getInstance().getConnectionInfo("OUTSIDE", -1);
        awaitAuth();
        NetTransationBean letter = new NetTransationBean();
        letter.setFrom("10003");
        letter.setTo("10003");
        letter.setAckId("88");
        letter.setMessage("ack me");
        TransactionDispatcher.getInstance().sendWithAck(letter);
        assertTrue(waitFor(() -> letters.stream().anyMatch(l -> "ack me".equals(l.getMessage()))));
        PrivateChatReceiveMsgRequest got = letters.stream().filter(l -> "ack me".equals(l.getMessage())).findFirst().get();

        // the ack TransactionDispatcher.handleIncoming sends once the letter is stored (msgKey = from + ackId + time)
        ImMessageManager.getInstance().ackPrivateLetter(got.getFrom(), got.getTo(), got.getFrom() + got.getAckId() + got.getTime());
        assertTrue(waitFor(() -> ImTestSupport.api.state().messagesTo(10003).stream()
                .anyMatch(m -> m.has("ackId") && "88".equals(m.get("ackId").getAsString()) && m.get("delivered").getAsBoolean())));

        JsonObject pending = ImTestSupport.api.state().addMessage(10002, 10003, 0, "still pending");
        pending.addProperty("ackId", "89");
        pending.addProperty("delivered", false);
        letters.clear();
        MsgServer.getInstance().syncPrivateLetter();
        assertTrue(waitFor(() -> letters.stream().anyMatch(l -> "still pending".equals(l.getMessage()))));
        assertTrue(letters.stream().noneMatch(l -> "ack me".equals(l.getMessage())));
    }

    @Test
    public void sendsAPrivateLetterAndGetsItsAck() throws Exception {
        BlockingQueue<MarsResponseBean> acks = listen(2800100, MarsResponseBean.class);
        BlockingQueue<PrivateChatReceiveMsgRequest> letters = listen(500, PrivateChatReceiveMsgRequest.class);
        MsgServer.getInstance().getConnectionInfo("OUTSIDE", -1);
        awaitAuth();

        NetTransationBean letter = new NetTransationBean();
        letter.setFrom("10003");
        letter.setTo("10003");
        letter.setAckId("77");
        letter.setType(1);
        letter.setMessage("note to self");
        letter.setImage_url("http://127.0.0.1/pic/77.jpg");
        letter.setPic_width(640);
        letter.setPic_height(480);
        long sentAt = System.currentTimeMillis();
        TransactionDispatcher.getInstance().sendWithAck(letter);

        assertTrue(waitFor(() -> !acks.isEmpty()));
        MarsResponseBean ack = acks.poll();
        assertEquals(10000, ack.getResult());
        assertEquals("77", ((PrivateChatResponseBean) ack).getAckId());
        assertTrue(waitFor(() -> !letters.isEmpty()));
        // the live push carries the picture letter's fields, and its time in ms as the app stores it
        PrivateChatReceiveMsgRequest got = letters.poll();
        assertEquals("note to self", got.getMessage());
        assertEquals("http://127.0.0.1/pic/77.jpg", got.getImageUrl());
        assertEquals(640, got.getPicWidth());
        assertTrue(String.valueOf(got.getTime()), Math.abs(got.getTime() - sentAt) < 60000);
    }
}
