package tv.garvoza.play.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;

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

import standin.server.ApiServer;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.PlayTestSupport;
import tv.garvoza.play.R;
import tv.garvoza.play.view.AskBuyDialog;

import static org.robolectric.Shadows.shadowOf;

/** Buying a finance course once from the order screen, its pay button touched: paid with coins, result 200. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoursePurchaseTest {

    private ApiServer server;
    private long buyer;

    @Before
    public void setUp() throws Exception {
        server = PlayTestSupport.startServer();
        ImTestSupport.initFresco();
        buyer = PlayTestSupport.logInNewMember(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static OrderConfirmActivity order(int price) {
        LiveBean course = new LiveBean();
        course.setTitle("Finance basics");
        course.setMemberid(10001);
        course.setCourse_id(7);
        course.setCourse_stage(3);
        course.setPrice(price);
        course.setStr_price(String.valueOf(price));
        course.setStr_pkg_buy_time("30");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class)
                .putExtra("courseInfo", (Parcelable) course);
        return Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup().get();
    }

    @Test
    public void buyingOnceFinishesWithResult200() throws Exception {
        OrderConfirmActivity activity = order(60);
        assertTrue(((android.widget.TextView) activity.findViewById(R.id.tv_once_price)).getText().toString().endsWith(" 60"));
        assertTrue(((android.widget.TextView) activity.findViewById(R.id.tv_month_price)).getText().toString().endsWith(" 30"));

        // a finger on 确认支付 (the once option, hidden here, no longer lies on it)
        TurnRoomTest.touch(activity, activity.findViewById(R.id.btnSurePay));
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(server.log().toString(), activity.isFinishing());
        assertEquals(200, shadowOf(activity).getResultCode());
        // 100 coins for a new member, 60 for the course.
        assertEquals(40, server.state().wallet(buyer).get("goldcoin").getAsLong());
    }

    @Test
    public void shortOfCoinsTheAskDialogsCancelOnlyCloses() throws Exception {
        // 100 coins for a new member, 160 for the course: the order asks to charge
        OrderConfirmActivity activity = order(160);
        TurnRoomTest.touch(activity, activity.findViewById(R.id.btnSurePay));
        for (int i = 0; i < 300 && !(ShadowDialog.getLatestDialog() instanceof AskBuyDialog); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof AskBuyDialog);
        // a finger on 取消 (确定 beside it opens the recharge page)
        TurnRoomTest.touch(ask, ask.findViewById(R.id.tv_cancel));
        assertFalse(ask.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
