package tv.garvoza.play.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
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
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.server.ApiServer;
import tv.garvoza.play.PlayTestSupport;
import tv.garvoza.play.R;

import static org.robolectric.Shadows.shadowOf;

/** P11 the anchor's week-star badge in the room header: shown with the rank (a tap opens the ranking), hidden without one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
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
        for (int i = 0; i < 200 && badge.getVisibility() == View.INVISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        return badge;
    }

    @Test
    public void rankedAnchorShowsTheBadgeWithItsRank() throws Exception {
        server.state().addToWallet(10001, "diamond", 500);
        GiftWeekStarRanking badge = load(10001);
        assertEquals(server.log().toString(), View.VISIBLE, badge.getVisibility());
        badge.showNextItem();
        assertEquals("Top 1", ((TextView) badge.findViewById(R.id.week_bg_tv)).getText().toString());

        // A tap opens the anchor's week-star ranking page with the same place.
        badge.performClick();
        Activity page = PlayTestSupport.start(shadowOf(activity).getNextStartedActivity());
        final TextView rank = (TextView) page.findViewById(com.yixia.liveshow.R.id.week_star_rank);
        for (int i = 0; i < 200 && rank.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertEquals("Top 1", rank.getText().toString());
    }

    @Test
    public void anchorWithoutGiftsHasNoBadge() throws Exception {
        // 10003 has received no gifts.
        GiftWeekStarRanking badge = load(10003);
        assertEquals(View.GONE, badge.getVisibility());
    }
}
