package tv.garvoza.play.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valvivio.im.ImTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.ApiServer;
import standin.server.RouteArea;
import standin.server.Routes;
import standin.server.routes.PlayRoutes;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.live.media.SharedLivePlayer;
import tv.garvoza.play.PlayTestSupport;
import tv.garvoza.play.R;
import tv.garvoza.play.util.TurnVideoLauncher;

/**
 * Paid rooms opened by TurnVideoLauncher: a private room whose preview is over (bought with
 * coins, then it plays); a finance-course room (the course card's buy goes through the order
 * screen; result 200 starts the course with its chat).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = TurnRoomTest.SurfaceViewWithSurface.class)
public class PaidRoomsTest {

    private ApiServer server;
    private long viewer;
    private ActivityController<TurnVideoPlayActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = PlayTestSupport.startServer();
        ImTestSupport.initFresco();
        viewer = PlayTestSupport.logInNewMember(server);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private static boolean await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return done.call();
    }

    private static LiveBean room() {
        LiveBean room = new LiveBean();
        room.setScid("room-10002");
        room.setMemberid(10002);
        room.setNickname("Anchor Beta");
        room.setStatus(10);
        room.setLivetype(3);
        room.setShowtype("0");
        room.setPlayurl("rtmp://127.0.0.1/live/room-10002");
        return room;
    }

    private TurnVideoPlayActivity open(LiveBean room) {
        Application app = RuntimeEnvironment.getApplication();
        TurnVideoLauncher.startTurnVideo(app, room);
        Intent started = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(TurnVideoPlayActivity.class, started).setup();
        return controller.get();
    }

    private long coins(long member) {
        return server.state().wallet(member).get("goldcoin").getAsLong();
    }

    @Test
    public void privateRoomPlaysOnceBought() throws Exception {
        server.state().addToWallet(viewer, "goldcoin", 60 - coins(viewer));
        LiveBean room = room();
        room.setPlay_type(2);
        room.setLive_price(50);
        room.setCan_preview(0);
        final TurnVideoPlayActivity activity = open(room);
        assertTrue(await(() -> activity.findViewById(R.id.btn_buy_live) != null));
        // The preview is over: at the stream's first frame (the native player's 1205) the room
        // stops the stream until the room is bought.
        assertTrue(await(() -> !SharedLivePlayer.getSharedInstance().isStart()));
        // The buy panel shows its balance line once the wallet answered.
        final TextView balance = (TextView) activity.findViewById(R.id.tv_coins);
        assertTrue(await(() -> balance.getText().length() > 0));

        // a finger on the buy button (its panel's cancel beside it)
        TurnRoomTest.touch(activity, activity.findViewById(R.id.btn_buy_live));
        assertTrue(server.log().toString(), await(() -> SharedLivePlayer.getSharedInstance().isStart()));
        assertEquals(10, coins(viewer));
    }

    @Test
    public void financeCourseBoughtFromItsCardStarts() throws Exception {
        LiveBean room = room();
        room.setPlay_type(1);
        room.setTitle("Finance basics");
        room.setCourse_id(7);
        room.setCourse_stage(3);
        room.setPrice(60);
        final TurnVideoPlayActivity activity = open(room);
        final View chat = activity.findViewById(R.id.chat_layout);
        // Not bought and no free seconds: the card shows with its buy button, chat and stream off.
        assertTrue(await(() -> chat.getVisibility() == View.GONE));
        assertFalse(SharedLivePlayer.getSharedInstance().isStart());

        activity.findViewById(R.id.finance_course_buy).performClick();
        Intent order = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(OrderConfirmActivity.class.getName(), order.getComponent().getClassName());
        final OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, order).setup().get();
        confirm.findViewById(R.id.btnSurePay).performClick();
        assertTrue(server.log().toString(), await(confirm::isFinishing));
        assertEquals(200, shadowOf(confirm).getResultCode());
        assertEquals(40, coins(viewer));

        // The order screen's result comes back to the room: the course plays with its chat.
        shadowOf(activity).receiveResult(order, shadowOf(confirm).getResultCode(), null);
        assertTrue(await(() -> chat.getVisibility() == View.VISIBLE));
        assertTrue(SharedLivePlayer.getSharedInstance().isStart());
        View card = (View) activity.findViewById(R.id.finance_course_buy).getParent().getParent().getParent();
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void financeFreePreviewRunsOutThenTheWatchedSecondsAreSaved() throws Exception {
        LiveBean room = room();
        room.setPlay_type(1);
        room.setTitle("Finance basics");
        room.setCourse_id(8);
        room.setPrice(60);
        room.setYzb_remain_seconds(2);
        final TurnVideoPlayActivity activity = open(room);
        final View chat = activity.findViewById(R.id.chat_layout);
        // Free seconds left: the card offers to watch.
        final View watch = activity.findViewById(R.id.finance_course_watch);
        assertTrue(await(() -> chat.getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, watch.getVisibility());
        watch.performClick();
        assertEquals(View.VISIBLE, chat.getVisibility());
        assertTrue(SharedLivePlayer.getSharedInstance().isStart());

        // The stream's first frame (the native player's 1205) starts the count; after the two
        // free seconds the course stops and its card comes back with only "buy".
        assertTrue(await(() -> chat.getVisibility() == View.GONE));
        assertFalse(SharedLivePlayer.getSharedInstance().isStart());
        assertEquals(View.GONE, watch.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.finance_course_buy).getVisibility());

        // Leaving the room saves the seconds watched.
        controller.pause().stop().destroy();
        controller = null;
        final PlayRoutes routes = playRoutes();
        assertTrue(server.log().toString(), await(() -> routes.watchedSeconds(viewer, "8") == 2));
    }

    @Test
    public void refusedCourseOrderKeepsTheCourseStopped() throws Exception {
        LiveBean room = room();
        room.setPlay_type(1);
        room.setTitle("Finance basics");
        room.setCourse_id(9);
        room.setCourse_stage(3);
        room.setPrice(60);
        room.setMemberid(99999);  // a seller the server does not know: the order is refused
        final TurnVideoPlayActivity activity = open(room);
        final View chat = activity.findViewById(R.id.chat_layout);
        assertTrue(await(() -> chat.getVisibility() == View.GONE));

        activity.findViewById(R.id.finance_course_buy).performClick();
        Intent order = shadowOf(activity).getNextStartedActivityForResult().intent;
        final OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, order).setup().get();
        confirm.findViewById(R.id.btnSurePay).performClick();
        assertTrue(server.log().toString(), await(confirm::isFinishing));
        assertEquals(500, shadowOf(confirm).getResultCode());

        shadowOf(activity).receiveResult(order, 500, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.play_course_buy_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, chat.getVisibility());
        assertFalse(SharedLivePlayer.getSharedInstance().isStart());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.finance_course_buy).getVisibility());
        assertEquals(100, coins(viewer));
    }

    private static PlayRoutes playRoutes() {
        for (RouteArea area : Routes.AREAS) {
            if (area instanceof PlayRoutes) {
                return (PlayRoutes) area;
            }
        }
        throw new AssertionError("no PlayRoutes");
    }
}
