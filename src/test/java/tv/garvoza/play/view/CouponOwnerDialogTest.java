package tv.garvoza.play.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.yixia.base.network.BaseRequest;
import com.yixia.base.network.KeyExchangeManager;
import com.yixia.base.network.RequestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.server.ApiServer;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.PlayTestSupport;
import tv.garvoza.play.bean.coupon.CouponBean;
import tv.garvoza.play.bean.coupon.CurrentCouponBean;
import tv.garvoza.play.coupon.request.CurrentCouponRequest;
import tv.garvoza.play.coupon.request.ShowCouponRequest;
import tv.garvoza.play.view.shop.OpenCouponButton;

/** The anchor taps the shown coupon's button, gets the owner dialog with the room's coupons and takes it back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CouponOwnerDialogTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = PlayTestSupport.startServer();
        KeyExchangeManager.getInstance().isReady();
        PlayTestSupport.logIn(server, 10001);
        try {
            current();
        } catch (AssertionError firstCall) {
            // the first call only sets up the keys
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    private <T> T run(BaseRequest<T> request) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        request.setListener(new BaseRequest.Callback<T>() {
            public void onSuccess(T data) { result.set(data == null ? "null" : data); }
            public void onError(int code, String msg) { result.set(new AssertionError("error " + code + " " + msg)); }
            public void onComplete() { }
        });
        RequestManager.getInstance().enqueue(request);
        idleUntil(() -> result.get() != null);
        assertNotNull("no answer", result.get());
        if (result.get() instanceof AssertionError) {
            throw (AssertionError) result.get();
        }
        @SuppressWarnings("unchecked") T t = "null".equals(result.get()) ? null : (T) result.get();
        return t;
    }

    private CouponBean current() throws Exception {
        CurrentCouponRequest request = new CurrentCouponRequest();
        request.addParam("live_id", "room-10001");
        CurrentCouponBean bean = run(request);
        return bean == null ? null : bean.getCurrentCoupon();
    }

    @Test
    public void anchorTakesTheShownCouponBackFromTheOwnerDialog() throws Exception {
        ShowCouponRequest show = new ShowCouponRequest();
        show.setShowParams("room-10001-c1", "countdown", 60);
        run(show);
        CouponBean shown = current();
        assertTrue(shown.isShow());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveBean room = new LiveBean();
        room.setScid("room-10001");
        room.setMemberid(10001);
        OpenCouponButton button = new OpenCouponButton(activity);
        button.setLiveBean(room);
        button.setData(shown);
        button.performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CouponOwnerDialog);
        final ViewGroup list = (ViewGroup) dialog.getWindow().getDecorView().findViewById(android.R.id.content);
        final ViewGroup rows = (ViewGroup) list.getChildAt(0);
        idleUntil(() -> rows.getChildCount() > 0);
        assertEquals(1, rows.getChildCount());

        // row: coupon text, show, cancel
        ((ViewGroup) rows.getChildAt(0)).getChildAt(2).performClick();
        idleUntil(() -> !dialog.isShowing());
        assertNull(current());
    }
}
