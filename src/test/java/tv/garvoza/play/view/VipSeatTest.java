package tv.garvoza.play.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.valvivio.im.ImTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.ApiServer;
import tv.garvoza.play.PlayTestSupport;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.SeatInfoBean;

import static org.robolectric.Shadows.shadowOf;

/** VIP seat: a viewer bids from the seat panel and becomes the seat holder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VipSeatTest {

    private ApiServer server;
    private long viewer;

    @Before
    public void setUp() throws Exception {
        server = PlayTestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // The app's start sets up the image views' library once per process.
        ImTestSupport.initFresco();
        viewer = PlayTestSupport.logInNewMember(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void viewerBuysTheSeatWithTheOfferedPrice() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoSeatInfoView seatView = new VideoSeatInfoView(activity);
        activity.setContentView(seatView);
        seatView.bindRoom("room-10001", 10001);
        final AtomicReference<SeatInfoBean> bought = new AtomicReference<>();
        seatView.setOnBuySuccessListener(bought::set);

        seatView.findViewById(R.id.btn_buy_sofa).performClick();
        Dialog priceDialog = ShadowDialog.getLatestDialog();
        assertNotNull(priceDialog);
        // The dialog offers 100 coins, all the new member has: a finger on 确定.
        tv.garvoza.play.activity.TurnRoomTest.touch(priceDialog, priceDialog.findViewById(R.id.btn_ok));
        for (int i = 0; i < 300 && bought.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }

        assertNotNull(server.log().toString(), bought.get());
        assertEquals(viewer, bought.get().getMemberId());
        assertEquals(100, bought.get().getCurrentPrice());
        assertEquals(0, server.state().wallet(viewer).get("goldcoin").getAsLong());
        assertTrue(server.log().contains("POST /seat/api/buy_seat -> 1"));
    }
}
