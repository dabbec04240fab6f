package tv.garvoza.play.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valvivio.im.ImTestSupport;
import com.valvivio.im.dispatch.LongLinkDispatcher;
import com.yzb.msg.bo.WeekRankingMsg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.server.ApiServer;
import tv.garvoza.base.bean.AnchorLevelInfoBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.PKRankInfoBean;
import tv.garvoza.play.PlayTestSupport;
import tv.garvoza.play.R;
import tv.garvoza.play.activity.TurnRoomTest;
import tv.garvoza.play.activity.TurnVideoPlayActivity;
import tv.garvoza.play.panel.AnchorRankLevelController;
import tv.garvoza.play.util.TurnVideoLauncher;

import static org.robolectric.Shadows.shadowOf;

/** The anchor's week-star badge in the room header: shown with the rank (a tap opens the ranking), hidden without one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = TurnRoomTest.SurfaceViewWithSurface.class)
public class WeekStarBadgeTest {

    private ApiServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = PlayTestSupport.startServer();
        ImTestSupport.initFresco();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private GiftWeekStarRanking load(long anchor) throws Exception {
        GiftWeekStarRanking badge = new GiftWeekStarRanking(activity);
        activity.setContentView(badge);
        badge.setVisibility(View.INVISIBLE);
        badge.loadRanking(anchor);
        await(() -> badge.getVisibility() != View.INVISIBLE);
        return badge;
    }

    private static void await(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void roomShowsItsRankedAnchorsBadgeWhichOpensTheRanking() throws Exception {
        // The turn room, opened as the app opens it, loads its anchor's badge into the info view
        // (whose week-star row shows at rest in landscape only).
        PlayTestSupport.logIn(server, 10003);
        // Anchor Alpha, with more diamonds than Beta, has a second room (a mic house): Beta is second
        server.state().putRoom(new com.google.gson.JsonParser().parse("{scid: 'house-1', memberid: 10001}").getAsJsonObject());
        LiveBean bean = new LiveBean();
        bean.setScid("room-10002");
        bean.setMemberid(10002);
        bean.setStatus(10);
        bean.setLivetype(3);
        bean.setShowtype("0");
        bean.setPlayurl("rtmp://127.0.0.1/live/room-10002");
        TurnVideoLauncher.startTurnVideo(RuntimeEnvironment.getApplication(), bean);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity room = Robolectric.buildActivity(TurnVideoPlayActivity.class, started).setup().get();
        final View badge = room.findViewById(R.id.week_ranking);
        await(badge::isShown);
        assertTrue(server.log().toString(), badge.isShown());
        while (shadowOf(room).getNextStartedActivity() != null) {
            // what the room started on its own
        }

        // A tap opens the anchor's week-star ranking page with the same place.
        badge.performClick();
        Activity page = PlayTestSupport.start(shadowOf(room).getNextStartedActivity());
        final TextView rank = (TextView) page.findViewById(com.yixia.liveshow.R.id.week_star_rank);
        await(() -> rank.getText().length() > 0);
        assertEquals("Top 2", rank.getText().toString());
    }

    @Test
    public void anchorWithoutGiftsHasNoBadge() throws Exception {
        // 10003 has received no gifts.
        GiftWeekStarRanking badge = load(10003);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void badgeStillFollowsPushedRankingsAfterTheHeaderComesBack() throws Exception {
        GiftWeekStarRanking badge = load(10002);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // the header leaves the window and comes back
        activity.setContentView(new View(activity));
        activity.setContentView(badge);
        // the anchor drops out of the week's ranking: the pushed update hides the badge
        LongLinkDispatcher.getInstance().onPush(27, WeekRankingMsg.WeekRankingMsgRequest.newBuilder()
                .setCurrentWeek(WeekRankingMsg.WeekStarRank.newBuilder().setRank(0)).build().toByteArray());
        await(() -> badge.getVisibility() == View.GONE);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void levelEntranceHidesWhenTheRoomLosesItsPkRank() throws Exception {
        AnchorRankLevelEntranceView entrance = new AnchorRankLevelEntranceView(activity);
        activity.setContentView(entrance);
        AnchorRankLevelController controller = new AnchorRankLevelController(entrance);
        AnchorLevelInfoBean level = new AnchorLevelInfoBean();
        level.setLevelOpen(1);
        level.setAnchorLevel(10);
        View content = entrance.findViewById(R.id.content);
        // a PK room whose anchor has a hero rank: the entrance shows
        controller.updateLevelAndPk(false, true, level, new Gson().fromJson("{heroRank: 3}", PKRankInfoBean.class));
        assertEquals(View.VISIBLE, content.getVisibility());
        // the room comes again without PK ranking and level 10 doesn't qualify: nothing to show
        controller.updateLevelAndPk(false, true, level, null);
        assertEquals(View.GONE, content.getVisibility());
        activity.setContentView(new View(activity));
    }
}
