package com.valvivio.gift;

import static com.valvivio.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valvivio.gift.bean.BaseGiftBean;
import com.valvivio.gift.bean.FreeCountBean;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.bean.GiftResponseBean;
import com.valvivio.gift.bean.IMGiftBean;
import com.valvivio.gift.bean.RoomGiftBean;
import com.valvivio.gift.listener.GiftSendListener;
import com.valvivio.gift.panel.PaidGiftSender;
import com.valvivio.gift.repository.GiftDatabase;
import com.valvivio.gift.request.AllGiftRequest;
import com.valvivio.gift.request.FreeGiftRequest;
import com.valvivio.gift.request.WalletRequest;
import com.valvivio.im.ImTestSupport;
import com.valvivio.im.MsgServer;
import com.valvivio.im.bean.UserBean;
import com.valvivio.im.dispatch.ListenerHub;
import com.valvivio.im.dispatch.LiveRoomMessageManager;
import com.valvivio.im.handler.AckCallback;
import com.valvivio.im.handler.GiftListener;
import com.yzb.msg.bo.GiftMessage;
import com.yzb.msg.bo.InLiveRoomCabinMsg;
import com.yzb.msg.bo.InLiveRoomMsg;
import com.yzb.msg.server.LongLinkServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.play.service.DownloadGiftServer;

/** Gifts and wallet against the loopback stand-ins, and the room pushes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GiftTest {

    private static final String ROOM = "room-10002";
    private final Context context = RuntimeEnvironment.getApplication();
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        ImTestSupport.servers();
        ImTestSupport.login(10003);
    }

    /** What DownloadGiftServer does: the catalogue goes into the local gift database. */
    private void loadCatalogue() throws Exception {
        AllGiftRequest.giftVersion = -1;
        new AllGiftRequest(context) {
            @Override
            public void onFinish(boolean success, String msg, GiftResponseBean data) {
                results.add(success);
            }
        }.requestAllGifts("0", true);
        assertTrue(waitFor(() -> !results.isEmpty()));
        assertEquals(true, results.poll());
    }

    @Test
    public void keepsTheGiftCatalogueInTheLocalDatabase() throws Exception {
        AllGiftRequest.giftVersion = -1;
        GiftDatabase.getInstance(context).clear();
        // the room screens start this service
        Robolectric.buildService(DownloadGiftServer.class).create().startCommand(0, 1);
        assertTrue(waitFor(() -> GiftDatabase.getInstance(context).getAll().size() > 0));

        assertEquals(ImTestSupport.api.state().gifts().size(), GiftDatabase.getInstance(context).getAll().size());
        GiftBean heart = GiftDatabase.getInstance(context).queryById(2);
        assertEquals("Heart", heart.getName());
        assertEquals(10, heart.getGoldcoin());
    }

    @Test
    public void sendsAPaidGift() throws Exception {
        loadCatalogue();
        long before = ImTestSupport.api.state().wallet(10003).get("goldcoin").getAsLong();
        PaidGiftSender sender = new PaidGiftSender(context);
        sender.setListener(new GiftSendListener() {
            @Override
            public void onSendResult(int result, long goldCoin, int giftId, boolean sendPopGift) {
                results.add("failed " + giftId);
            }

            @Override
            public void onGiftReceived(long goldCoin, RoomGiftBean giftMessage) {
                results.add(giftMessage);
                results.add(goldCoin);
            }
        });

        sender.sendGift(sender.findGift(2), 3, 10002, ROOM, "", "", 10002, -1);

        assertTrue(waitFor(() -> results.size() == 2));
        RoomGiftBean own = (RoomGiftBean) results.poll();
        assertEquals(30L, results.poll());
        assertEquals(10003, own.getMemberid());
        assertEquals(3, own.getAmount());
        assertTrue(own.getCombonum() >= 1);
        assertEquals(before - 30, ImTestSupport.api.state().wallet(10003).get("goldcoin").getAsLong());
    }

    @Test
    public void aGiftTheCoinsDontCoverIsRefused() throws Exception {
        loadCatalogue();
        ImTestSupport.login(10004);
        long before = ImTestSupport.api.state().wallet(10004).get("goldcoin").getAsLong();
        PaidGiftSender sender = new PaidGiftSender(context);
        sender.setListener(new GiftSendListener() {
            @Override
            public void onSendResult(int count, long goldCoin, int giftId, boolean sendPopGift) {
                results.add(count + "x" + giftId + " for " + goldCoin);
            }

            @Override
            public void onGiftReceived(long goldCoin, RoomGiftBean giftMessage) {
                results.add(giftMessage);
            }
        });

        sender.sendGift(sender.findGift(4), 1, 10002, ROOM, "", "", 10002, -1);

        assertTrue(waitFor(() -> !results.isEmpty()));
        assertEquals("1x4 for 1000", results.poll());
        assertEquals(before, ImTestSupport.api.state().wallet(10004).get("goldcoin").getAsLong());
    }

    @Test
    public void sendsAFreeGiftAndCountsDown() throws Exception {
        new FreeGiftRequest() {
            @Override
            public void onFinish(boolean success, String msg, FreeCountBean data) {
                results.add(success ? data.getCount() : msg);
            }
        }.buyFreeGift("10002", ROOM, "5", "");
        new FreeGiftRequest() {
            @Override
            public void onFinish(boolean success, String msg, FreeCountBean data) {
                results.add(success ? data.getCount() : msg);
            }
        }.buyFreeGift("10002", ROOM, "5", "");

        // the two run side by side: one got n left, the other n - 1
        assertTrue(waitFor(() -> results.size() == 2));
        Object first = results.poll();
        Object second = results.poll();
        // the count comes as text
        long a = Long.parseLong(String.valueOf(first));
        long b = Long.parseLong(String.valueOf(second));
        assertEquals(1, Math.abs(a - b));
    }

    @Test
    public void showsTheWalletBalance() throws Exception {
        ImTestSupport.api.state().addToWallet(10003, "goldcoin", 7);
        long coins = ImTestSupport.api.state().wallet(10003).get("goldcoin").getAsLong();

        // ChatFragment's coin label
        new WalletRequest() {
            @Override
            public void onFinish(boolean success, String msg, WalletBean wallet) {
                results.add(wallet.getGoldcoin());
            }
        }.requestWallet(10003, "0");
        // PayFragment.refreshWallet
        new tv.garvoza.wallet.WalletRequest() {
            @Override
            public void onFinish(boolean success, String msg, WalletBean wallet) {
                results.add(success ? wallet.getTotalcash() : msg);
            }
        }.reportPayment(10003, "0");

        assertTrue(waitFor(() -> results.size() == 2));
        assertTrue(results.remove(coins));
        assertTrue(results.peek() instanceof Float);
    }

    @Test
    public void roomPushesReachTheRoomListeners() throws Exception {
        loadCatalogue();
        final BlockingQueue<Object> seen = new LinkedBlockingQueue<>();
        LiveRoomMessageManager.getInstance().loadGifts(context);
        // what ChatFragment registers for its room
        GiftListener roomListener = new GiftListener() {
            @Override
            public void onGift(BaseGiftBean bean) {
            }

            @Override
            public void onImGift(BaseGiftBean bean) {
                seen.add(bean);
            }

            @Override
            public void onUserUpdate(UserBean bean, boolean b, boolean b1) {
                seen.add(bean);
            }
        };
        AckCallback coins = new AckCallback() {
            @Override
            public void onAck(long goldcoins) {
                seen.add(goldcoins);
            }
        };
        LiveRoomMessageManager.getInstance().addListener(ROOM, roomListener);
        ListenerHub.getInstance().addListener(ROOM, coins);
        MsgServer.getInstance().start();
        MsgServer.getInstance().getConnectionInfo(ROOM, 10002);
        LongLinkServer link = LongLinkServer.shared();
        assertTrue(waitFor(() -> link.pushToRoom(ROOM, 600, InLiveRoomMsg.InLiveRoomMsgRequest.newBuilder()
                .setScid(ROOM).setMemberid("10004").setNickname("Delta").setLevel(3).build().toByteArray()) > 0));
        assertTrue(waitFor(() -> !seen.isEmpty()));
        assertEquals("Delta", ((UserBean) seen.poll()).getNickname());

        link.pushToRoom(ROOM, 200, GiftMessage.GiftMessageRequest.newBuilder().setScid(ROOM).setMemberid("10004")
                .setNickname("Delta").setGiftid(2).setAmount(1).setGoldcoins(10).build().toByteArray());
        assertTrue(waitFor(() -> seen.size() == 2));
        Object first = seen.poll();
        Object second = seen.poll();
        IMGiftBean gift = (IMGiftBean) (first instanceof IMGiftBean ? first : second);
        assertEquals(10L, first instanceof Long ? first : second);
        assertNotNull(gift.getGiftBean());
        assertEquals("Heart", gift.getGiftBean().getName());

        // 1105: the room's first-class (cabin) viewers come as one array
        link.pushToRoom(ROOM, 1105, InLiveRoomCabinMsg.InLiveRoomCabinMsgArrayRequest.newBuilder()
                .addCabins(InLiveRoomCabinMsg.InLiveRoomCabinMsgRequest.newBuilder().setScid(ROOM).setMemberid("10001")
                        .setNickname("Alpha").setNobleName("duke")).build().toByteArray());
        assertTrue(waitFor(() -> !seen.isEmpty()));
        assertEquals("Alpha", ((UserBean) seen.poll()).getNickname());
        LiveRoomMessageManager.getInstance().removeListener(ROOM, roomListener);
        ListenerHub.getInstance().removeListener(ROOM, coins);
        MsgServer.getInstance().release();
    }
}
