package tv.garvoza.play.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import com.valvivio.gift.bean.IMGiftBean;
import com.valvivio.im.IChatAidl;
import com.valvivio.im.IReceiveMsgAidl;
import com.valvivio.im.bean.InteractionInfo;
import com.valvivio.im.bean.LiveRoomInfoBean;
import com.valvivio.im.bean.MsgBean;
import com.valvivio.im.bean.RedGiftBean;
import com.valvivio.im.bean.TurnMicChatBean;
import com.valvivio.im.bean.UserBean;
import com.yixia.privatechat.database.IMPrivate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import standin.chat.ChatStandInServer;
import standin.server.ApiServer;
import standin.server.LoopbackApplication;
import tv.garvoza.play.PlayTestSupport;

/**
 * The room's socket chat service: bound by a room, it joins the room's chat and passes it on;
 * A letter that comes on the chat is stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatServiceTest {

    private ApiServer server;
    private ChatStandInServer chat;
    private long viewer;

    @Before
    public void setUp() throws Exception {
        server = PlayTestSupport.startServer();
        // the chat stand-in that the rooms' chat address names (started with the other stand-ins)
        chat = LoopbackApplication.chat();
        viewer = PlayTestSupport.logInNewMember(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void joinsTheRoomAndRelaysRoomInfoAndLikes() throws Exception {
        final AtomicReference<LiveRoomInfoBean> roomInfo = new AtomicReference<>();
        final AtomicInteger praises = new AtomicInteger();
        IBinder binder = Robolectric.buildService(ChatService.class).create().get().onBind(new Intent());
        IChatAidl service = IChatAidl.Stub.asInterface(binder);
        service.setReceiver(new IReceiveMsgAidl.Stub() {
            public void onLiveRoomInfo(LiveRoomInfoBean info) { roomInfo.set(info); }
            public void onRedGift(RedGiftBean redGift) { }
            public void onGift(IMGiftBean gift) { }
            public void onMessage(MsgBean msg) { }
            public boolean onUserLeave(UserBean user) { return false; }
            public boolean onUserEnter(UserBean user, boolean isOnly) { return true; }
            public void onPraises(int count) { praises.set(count); }
            public void onInteraction(InteractionInfo info) { }
            public void onTurnMicChat(TurnMicChatBean bean) { }
        });

        service.setRoomId("room-10001");
        for (int i = 0; i < 200 && roomInfo.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertNotNull("room info from the chat server", roomInfo.get());
        assertEquals(1, chat.clientCount());

        service.sendPraise(3);
        for (int i = 0; i < 200 && praises.get() == 0; i++) {
            Thread.sleep(25);
        }
        assertEquals(3, praises.get());

        // A letter from a member the phone doesn't know yet comes on the chat; it is stored
        // (its sender is looked up on the way).
        chat.push(new ChatStandInServer.Frame(500, 0, 0, notice(ChatStandInServer.gzip("{\"\":\"hi\",\"message\":\"hi\","
                + "\"from\":\"10002\",\"to\":\"" + viewer + "\",\"type\":0,\"ackId\":\"5\",\"time\":123}"))));
        for (int i = 0; i < 200 && stored(10002) == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals(1, stored(10002));
    }

    private static byte[] notice(byte[] gzipped) {
        byte[] body = new byte[gzipped.length + 1];
        System.arraycopy(gzipped, 0, body, 1, gzipped.length);
        return body;
    }

    private static int stored(long from) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(IMPrivate.YxMessage.CONTENT_URI,
                null, "friendidmemberid = ?", new String[]{String.valueOf(from)}, null)) {
            return c == null ? 0 : c.getCount();
        }
    }
}
