package tv.garvoza.play.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonObject;

import com.valvivio.im.ImTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.ApiServer;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.PlayTestSupport;
import tv.garvoza.play.R;

/** Paid room after the preview: the viewer buys it with coins; too few coins brings the recharge dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivateRoomPurchaseTest {

    static final AtomicReference<Integer> purchasedFrom = new AtomicReference<>();

    static class StateListener implements PrivateLiveFragment.PrivateLiveStateListener {
        @Override
        public void onStateChanged(int fromState, int toState) {
            if (toState == PrivateLiveFragment.STATE_PURCHASED) {
                purchasedFrom.set(fromState);
            }
        }
    }

    private ApiServer server;
    private long anchor;
    private long viewer;

    @Before
    public void setUp() throws Exception {
        server = PlayTestSupport.startServer();
        ImTestSupport.initFresco();
        anchor = server.state().createMember(new JsonObject()).get("memberid").getAsLong();
        viewer = PlayTestSupport.logInNewMember(server);
        purchasedFrom.set(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    @Test
    public void viewerBuysTheRoomThenCannotPayTwice() throws Exception {
        long coins = server.state().wallet(viewer).get("goldcoin").getAsLong();
        server.state().addToWallet(viewer, "goldcoin", 60 - coins);
        long diamonds = server.state().wallet(anchor).has("diamond") ? server.state().wallet(anchor).get("diamond").getAsLong() : 0;

        LiveBean room = new LiveBean();
        room.setMemberid(anchor);
        room.setScid("paid-room");
        room.setLive_price(50);
        room.setIs_purchased(0);
        room.setCan_preview(0);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final PrivateLiveFragment fragment = PrivateLiveFragment.newInstance(room, new StateListener());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(PrivateLiveFragment.STATE_ENDED, fragment.getState());
        // The balance shown comes from the wallet request.
        final android.widget.TextView coinsText = (android.widget.TextView) fragment.getView().findViewById(R.id.tv_coins);
        await(() -> coinsText.getText().toString().contains("60"));
        assertTrue(coinsText.getText().toString().endsWith(" 60"));
        assertTrue(((android.widget.TextView) fragment.getView().findViewById(R.id.tv_price)).getText().toString().endsWith(" 50"));

        fragment.getView().findViewById(R.id.btn_buy_live).performClick();
        await(() -> purchasedFrom.get() != null);
        assertEquals(Integer.valueOf(PrivateLiveFragment.STATE_ENDED), purchasedFrom.get());
        assertEquals(PrivateLiveFragment.STATE_PURCHASED, fragment.getState());
        assertEquals(10, server.state().wallet(viewer).get("goldcoin").getAsLong());
        assertEquals(diamonds + 50, server.state().wallet(anchor).get("diamond").getAsLong());

        // The page still believes 60 coins; the server refuses (result 100) and the recharge dialog shows.
        fragment.getView().findViewById(R.id.btn_buy_live).performClick();
        await(() -> fragment.commonDialog != null && fragment.commonDialog.isShowing());
        assertNotNull(fragment.commonDialog);
        assertTrue(fragment.commonDialog.isShowing());
        assertEquals(10, server.state().wallet(viewer).get("goldcoin").getAsLong());
    }
}
