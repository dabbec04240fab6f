package tv.garvoza.play.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.bean.RoomGiftBean;
import com.valvivio.gift.repository.GiftDatabase;
import com.valvivio.gift.request.AllGiftRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.ApiServer;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.PlayTestSupport;

import static org.robolectric.Shadows.shadowOf;

/** The room's small free gift: loaded for the bottom bar's button, then sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmallGiftTest {

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = PlayTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        java.lang.reflect.Field db = GiftDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        AllGiftRequest.giftVersion = -1;
        long viewer = PlayTestSupport.logInNewMember(server);
    }

    @After
    public void tearDown() {
        server.stop();
        GiftManager.getInstance().reset();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    @Test
    public void loadsTheFreeGiftAndSendsIt() throws Exception {
        // The room's gift list, as the gift download service stores it.
        new AllGiftRequest(app) {
            @Override
            public void onFinish(boolean success, String msg, com.valvivio.gift.bean.GiftResponseBean data) { }
        }.requestAllGifts(AppUtils.getDeviceId(app), false);
        await(() -> GiftDatabase.getInstance(app).queryById(5) != null);

        LiveBean live = new LiveBean();
        live.setScid("room-10001");
        live.setMemberid(10001);
        final AtomicReference<GiftBean> loaded = new AtomicReference<>();
        final AtomicReference<String> sent = new AtomicReference<>();
        GiftManager manager = GiftManager.getInstance();
        manager.setListener(new GiftManager.GiftListener() {
            public void onBlocked(int code, String message, int productId) { sent.set("blocked " + code); }
            public void onGiftSent(long goldCoin, RoomGiftBean giftBean) { sent.set("sent " + goldCoin); }
            public void onGiftLoaded(GiftBean gift) { loaded.set(gift); }
        });
        manager.requestFreeGift(app, live);
        await(() -> loaded.get() != null);
        assertNotNull(server.log().toString(), loaded.get());
        assertEquals(5, loaded.get().getGiftid());
        assertTrue(manager.canSendGift());
        int free = loaded.get().getFreeGiftNumber();

        final AtomicReference<Boolean> done = new AtomicReference<>();
        manager.sendGift(live, app, new GiftManager.GiftSendCallback() {
            public void onSuccess() { done.set(true); }
            public void onFailure() { done.set(false); }
        });
        await(() -> done.get() != null);
        assertTrue(done.get());
        assertEquals("sent 0", sent.get());
        assertTrue(server.log().toString(), server.log().contains("POST /gift/api/buy_free_gift -> 1"));

        // the button loaded again counts the gift sent
        loaded.set(null);
        manager.requestFreeGift(app, live);
        await(() -> loaded.get() != null);
        assertEquals(free - 1, loaded.get().getFreeGiftNumber());
    }
}
