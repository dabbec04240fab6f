package tv.garvoza.play.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.yixia.base.network.BaseRequest;
import com.yixia.base.network.KeyExchangeManager;
import com.yixia.base.network.RequestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.ApiServer;
import tv.garvoza.play.PlayTestSupport;
import tv.garvoza.play.bean.coupon.CouponBean;
import tv.garvoza.play.bean.coupon.CurrentCouponBean;
import tv.garvoza.play.coupon.request.CancelCouponRequest;
import tv.garvoza.play.coupon.request.CurrentCouponRequest;
import tv.garvoza.play.coupon.request.ShowCouponRequest;

import static org.robolectric.Shadows.shadowOf;

/** Shop-room coupons: the anchor shows one, viewers get it with the time left, then it goes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShopCouponRequestsTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = PlayTestSupport.startServer();
        KeyExchangeManager.getInstance().isReady();
        // The anchor of room-10001.
        PlayTestSupport.logIn(server, 10001);
        // The session's first call sets up the keys (its answer may come under the other key).
        try {
            current();
        } catch (AssertionError firstCall) {
            // only the key set-up matters here
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private <T> T run(BaseRequest<T> request) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        request.setListener(new BaseRequest.Callback<T>() {
            public void onSuccess(T data) { result.set(data == null ? "null" : data); }
            public void onError(int code, String msg) { result.set("error " + code + " " + msg); }
            public void onComplete() { }
        });
        RequestManager.getInstance().enqueue(request);
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("no answer", result.get() != null);
        if (result.get() instanceof String && ((String) result.get()).startsWith("error")) {
            throw new AssertionError(result.get() + " " + server.log());
        }
        @SuppressWarnings("unchecked") T t = result.get() instanceof String && "null".equals(result.get()) ? null : (T) result.get();
        return t;
    }

    private CouponBean current() throws Exception {
        CurrentCouponRequest request = new CurrentCouponRequest();
        request.addParam("live_id", "room-10001");
        CurrentCouponBean bean = run(request);
        return bean == null ? null : bean.getCurrentCoupon();
    }

    @Test
    public void anchorShowsACountdownCouponThenTakesItBack() throws Exception {
        assertNull(current());

        ShowCouponRequest show = new ShowCouponRequest();
        show.setShowParams("room-10001-c1", "countdown", 60);
        run(show);

        CouponBean coupon = current();
        assertTrue(coupon.isShow());
        assertEquals("countdown", coupon.getShowType());
        // 60 s shown just now: about 60000 ms left.
        assertTrue(String.valueOf(coupon.getDuration()), coupon.getDuration() > 55000 && coupon.getDuration() <= 60000);

        CancelCouponRequest cancel = new CancelCouponRequest();
        cancel.cancelCoupon("room-10001-c1");
        run(cancel);
        assertNull(current());
    }

    /** The room's loader (as the rooms reload their details) gets the shop room's product. */
    @Test
    public void aShopRoomLoadsItsProduct() throws Exception {
        final AtomicReference<tv.garvoza.base.bean.LiveBean> loaded = new AtomicReference<>();
        tv.garvoza.play.member.LiveRoomLoader loader = new tv.garvoza.play.member.LiveRoomLoader().setParams("room-10001", 10001);
        loader.setListener(new tv.garvoza.play.member.LiveRoomLoader.LiveRoomListener() {
            public void onLiveLoaded(tv.garvoza.base.bean.LiveBean live) { loaded.set(live); }
            public void onError(String message) { }
        });
        loader.load();
        for (int i = 0; i < 500 && loaded.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertEquals(1, loaded.get().getWith_product());
        assertEquals("Quiz night T-shirt", loaded.get().getProduct().getTitle());
    }

    @Test
    public void aLimitCouponThatRanOutIsNotShown() throws Exception {
        ShowCouponRequest show = new ShowCouponRequest();
        show.setShowParams("room-10001-c1", "limit", 0);
        run(show);
        assertFalse(current().isShow());
    }
}
