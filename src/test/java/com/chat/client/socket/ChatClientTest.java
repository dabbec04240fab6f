package com.chat.client.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.d.a.a.a.handler.ChatListener;
import com.media.live.client.packet.message.reply.CommentReplyExtPacket;
import com.media.live.client.packet.message.reply.CommentReplyPacket;
import com.media.live.client.packet.message.reply.DataReplyPacket;
import com.media.live.client.packet.message.reply.DecodedReplyPacket;
import com.media.live.client.packet.message.reply.GiftReplyPacket;
import com.media.live.client.packet.message.reply.LiveInfoReplyPacket;
import com.media.live.client.packet.message.reply.LoginLiveReplyPacket;
import com.media.live.client.packet.message.reply.LoginReplyPacket;
import com.media.live.client.packet.message.reply.LogoutLiveReplyPacket;
import com.media.live.client.packet.message.reply.LogoutReplyPacket;
import com.media.live.client.packet.message.reply.NoticeReplyExtPacket;
import com.media.live.client.packet.message.reply.NoticeReplyPacket;
import com.media.live.client.packet.message.reply.PraiseReplyPacket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.chat.ChatStandInServer;
import standin.chat.ChatStandInServer.Frame;

/** The socket chat client against the loopback chat stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatClientTest {

    private ChatStandInServer server;
    private ChatClient client;
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    /** Reacts as ChatService does: log in on connect, join the room after the login reply. */
    private final ChatListener listener = new ChatListener() {
        public void onCode(int status) {
            events.add("code " + status);
            if (status == 3) {
                client.login("1001", "secdata");
            }
        }
        public void onLoginReply(LoginReplyPacket p) {
            events.add("login");
            client.joinRoom("room-1");
            client.ping();
        }
        public void onLoginLiveReply(LoginLiveReplyPacket p) { events.add("enter"); }
        public void onLiveInfoReply(LiveInfoReplyPacket p) { events.add("info"); }
        public void onCommentReply(CommentReplyPacket p) { events.add("comment " + new String(p.getData())); }
        public void onPraiseReply(PraiseReplyPacket p) { events.add("praise " + new String(p.getData())); }
        public void onGiftReply(GiftReplyPacket p) { events.add("gift " + new String(p.getData())); }
        public void onText(String text) { events.add("clock " + text); }
        public void onTextFlagged(String result, boolean mode) { events.add("ack " + result + " " + mode); }
        public void onNotice(String json) { events.add("notice " + json); }
        public void onHistory(byte[] data) { events.add("history " + new String(data)); }
        public void onUser(byte[] data) { events.add("turnmic " + new String(data)); }
        public void onKick(byte[] data) { events.add("mic " + new String(data)); }
        public void onNoticeReply(NoticeReplyPacket p) { }
        public void onDecodedReply(DecodedReplyPacket p) { }
        public void onDataReply(DataReplyPacket p) { }
        public void onLogoutReply(LogoutReplyPacket p) { }
        public void onLogoutLiveReply(LogoutLiveReplyPacket p) { events.add("leave"); }
        public void onCommentReplyExt(CommentReplyExtPacket p) { }
        public void onNoticeReplyExt(NoticeReplyExtPacket p) { }
        public void onBytes(byte[] data) { }
        public void onData(byte[] data) { }
        public void onRoom(byte[] data) { }
        public void onGift(byte[] data) { }
    };

    @Before
    public void setUp() throws Exception {
        server = new ChatStandInServer().start(0);
        ConnectionConfig config = new ConnectionConfig();
        config.setHost("127.0.0.1");
        config.setPort(server.port());
        config.setReconnectionDelay(200);
        config.setBeatHeartReadTimeOut(30);
        config.setBeatHeartWriteTimeOut(1);
        client = ChatClient.getInstance(config, listener);
        client.connect();
        expect("code 3");
        expect("login");
        expect("enter");
        expect("info");
    }

    @After
    public void tearDown() {
        client.disconnect(false);
        server.stop();
    }

    private String expect(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        String e;
        while ((e = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            if (e.startsWith(prefix)) {
                return e;
            }
        }
        throw new AssertionError("no event " + prefix);
    }

    @Test
    public void liveRoomChat_commentLikeGiftComeBackFromTheRoom() throws Exception {
        assertTrue(expect("clock ").contains("serverTime"));
        client.sendChatMessage("hello", 0xff0000);
        assertTrue(expect("comment ").contains("hello"));
        client.sendPraise(3);
        client.sendPraise(2);
        expect("praise ");
        assertTrue(expect("praise ").contains("\"praises\":5"));
        client.sendGift(12, 1);
        assertTrue(expect("gift ").contains("\"giftid\":\"12\""));
        client.leaveRoom();
        expect("leave");
    }

    @Test
    public void privateMessage_sentIsAckedAndReceivedIsAcked() throws Exception {
        client.sendCommand("{\"ackId\":\"77\",\"to\":\"2002\"}", "77");
        assertEquals("ack 77 true", expect("ack "));
        server.push(new Frame(500, 0, 0, concat((byte) 0,
                ChatStandInServer.gzip("{\"\":\"hi\",\"time\":\"123\",\"from\":\"2002\"}"))));
        assertTrue(expect("notice ").contains("2002"));
        Frame ack = waitFor(500, (byte) 1);
        assertEquals("2002hi123", new String(ack.body, 1, ack.body.length - 1));
    }

    @Test
    public void micLink_joinReplyConfirmedAndDirectorMessagesAnswered() throws Exception {
        client.sendJoinReply(42, true);
        Frame join = waitFor(600, (byte) 3);
        assertTrue(new String(join.body).contains("\"agree\":true"));
        server.push(new Frame(600, 0, 99, concat((byte) 2, ChatStandInServer.utf8("{\"message\":\"m\"}"))));
        assertTrue(expect("history ").contains("\"m\""));
        assertEquals(99, waitFor(600, (byte) 6).timestamp);
        server.push(new Frame(205, 0, 0, ChatStandInServer.utf8("{\"turn\":1}")));
        expect("turnmic ");
        client.sendMikeRequest(5, (byte) 3);
        assertNotNull(waitFor(700, (byte) '{'));
    }

    @Test
    public void micLink_joinReplyAfterDisconnectIsDropped() throws Exception {
        client.disconnect(false);
        client.sendJoinReply(8, true);
    }

    @Test
    public void keepAlive_heartbeatOnWriterIdleAndReconnectAfterDrop() throws Exception {
        assertNotNull(waitFor(10, (byte) 0));
        server.dropClients();
        expect("code 1");
        expect("code 3");
        expect("login");
    }

    @Test
    public void micLink_unconfirmedJoinReplyIsResentUntilTheServerAcks() throws Exception {
        server.silent.add(600);
        client.sendJoinReply(7, true);
        long end = System.currentTimeMillis() + 9000;
        while (count(600, (byte) 3) < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals("resent after 5 s", 2, count(600, (byte) 3));
        server.silent.clear();
        Thread.sleep(5500);
        int afterAck = count(600, (byte) 3);
        Thread.sleep(5500);
        assertEquals("no resend once acked", afterAck, count(600, (byte) 3));
    }

    private int count(int code, byte first) {
        int n = 0;
        for (Frame f : server.received) {
            if (f.code == code && f.body.length > 0 && f.body[0] == first) {
                n++;
            }
        }
        return n;
    }

    private Frame waitFor(int code, byte first) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            for (Frame f : server.received) {
                if (f.code == code && f.body.length > 0 && f.body[0] == first) {
                    return f;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("server got no " + code);
    }

    private static byte[] concat(byte first, byte[] rest) {
        byte[] b = new byte[rest.length + 1];
        b[0] = first;
        System.arraycopy(rest, 0, b, 1, rest.length);
        return b;
    }
}
