package com.valvivio.gift;

import static com.valvivio.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yixia.base.image.ImageInitializer;
import com.valvivio.gift.bean.GiftResponseBean;
import com.valvivio.gift.bean.RoomGiftBean;
import com.valvivio.gift.listener.GiftSendListener;
import com.valvivio.gift.listener.PayListener;
import com.valvivio.gift.panel.GiftPanel;
import com.valvivio.gift.repository.GiftDatabase;
import com.valvivio.gift.request.AllGiftRequest;
import com.valvivio.im.ImTestSupport;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.WalletBean;

/** The gift tab (GiftPanel) shows the catalogue's pages and sends the selected gift (pop-coin gifts too). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GiftPanelTest {

    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        ImTestSupport.servers();
        ImTestSupport.login(10003);
    }

    @Test
    public void showsGiftPagesAndSendsTheSelectedGift() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // what BasicApplication.onCreate does before any image view
        new ImageInitializer().initialize(activity.getApplicationContext());
        AllGiftRequest.giftVersion = -1;
        new AllGiftRequest(activity) {
            @Override
            public void onFinish(boolean success, String msg, GiftResponseBean data) {
                results.add(success);
            }
        }.requestAllGifts("0", true);
        assertTrue(waitFor(() -> !results.isEmpty()));
        results.clear();

        LiveBean anchor = new LiveBean();
        anchor.setMemberid(10001);
        anchor.setScid("room-10001");
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        GiftPanel panel = new GiftPanel(activity, anchor);
        panel.attach(false, container);
        panel.setGiftSendListener(new GiftSendListener() {
            @Override
            public void onSendResult(int result, long goldCoin, int giftId, boolean sendPopGift) {
                results.add("refused " + giftId);
            }

            @Override
            public void onGiftReceived(long goldCoin, RoomGiftBean giftMessage) {
                // a red packet reports no message
                results.add(giftMessage == null ? "red packet" : giftMessage.getGiftid());
            }
        });
        panel.setPayListener(new PayListener() {
            public void onPayRequired() { }
            public void onChargeRequired() { results.add("charge"); }
            public void onPhoneBindRequired() { }
            public void onPayFailed(String errorMsg) { }
            public void onTipRequired(int coins) { }
        });
        final BlockingQueue<Integer> combos = new LinkedBlockingQueue<>();
        panel.setGiftAnimListener(combos::add);
        panel.init(activity, container, anchor);
        container.addView(panel.getTabView());

        RecyclerView list = (RecyclerView) panel.getTabView().findViewById(R.id.gift_list);
        assertNotNull(list.getAdapter());
        assertTrue(list.getAdapter().getItemCount() >= 4);

        WalletBean.localWallet = 5;
        panel.onGiftSelected(1, GiftDatabase.getInstance(activity).queryById(2));
        assertFalse(panel.sendSelectedGift());
        assertEquals("charge", results.poll());

        WalletBean.localWallet = 100;
        assertTrue(panel.sendSelectedGift());
        assertTrue(waitFor(() -> !results.isEmpty()));
        assertEquals(2, results.poll());
        assertEquals(90, WalletBean.localWallet);
        assertEquals(Integer.valueOf(2), combos.poll());  // the sent gift, for the room's combo button
        assertTrue(panel.sendSelectedGift());
        assertEquals(Integer.valueOf(2), combos.poll());
        assertTrue(waitFor(() -> !results.isEmpty()));
        results.clear();

        // A popular gift is paid with pop coins (PaidGiftSender.sendGiftBatch)
        ImTestSupport.api.state().addToWallet(10003, "popcoin", 5);
        WalletBean.localPopWallet = 5;
        panel.onGiftSelected(1, GiftDatabase.getInstance(activity).queryById(6));
        assertTrue(panel.sendSelectedGift());
        assertTrue(waitFor(() -> !results.isEmpty()));
        assertEquals(6, results.poll());
        assertEquals(0, ImTestSupport.api.state().wallet(10003).get("popcoin").getAsLong());

        // A red-packet gift puts a packet of its price in the room (PaidGiftSender.sendSpecialGift)
        long coins = ImTestSupport.api.state().wallet(10003).get("goldcoin").getAsLong();
        WalletBean.localWallet = coins;
        panel.onGiftSelected(1, GiftDatabase.getInstance(activity).queryById(7));
        assertTrue(panel.sendSelectedGift());
        assertTrue(waitFor(() -> !results.isEmpty()));
        assertEquals("red packet", results.poll());
        assertEquals(coins - 100, ImTestSupport.api.state().wallet(10003).get("goldcoin").getAsLong());
        JsonArray packets = ImTestSupport.api.state().room("room-10001").getAsJsonArray("redPackets");
        JsonObject packet = packets.get(packets.size() - 1).getAsJsonObject();
        assertEquals(7, packet.get("giftid").getAsInt());
        assertEquals(100, packet.get("coinsLeft").getAsInt());
        assertEquals(5, packet.get("countLeft").getAsInt());
    }

    @Test
    public void showsThePopCoinsLeftAfterAPopularGift() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ImageInitializer().initialize(activity.getApplicationContext());
        AllGiftRequest.giftVersion = -1;
        new AllGiftRequest(activity) {
            @Override
            public void onFinish(boolean success, String msg, GiftResponseBean data) {
                results.add(success);
            }
        }.requestAllGifts("0", true);
        assertTrue(waitFor(() -> !results.isEmpty()));

        LiveBean anchor = new LiveBean();
        anchor.setMemberid(10001);
        anchor.setScid("room-10001");
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        GiftPanel panel = new GiftPanel(activity, anchor);
        panel.attach(false, container);
        panel.init(activity, container, anchor);
        ImTestSupport.api.state().addToWallet(10003, "popcoin", 5);
        WalletBean.localWallet = 100;
        WalletBean.localPopWallet = 5;
        // CardGameActivity passes the app config's pop-coin show status
        panel.setCoinInfo("1");
        panel.onGiftSelected(1, GiftDatabase.getInstance(activity).queryById(6));
        assertTrue(panel.sendSelectedGift());
        assertEquals("100 / 0", ((TextView) panel.getTabView().findViewById(R.id.gift_panel_coins)).getText().toString());
    }
}
