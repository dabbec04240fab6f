package tv.garvoza.cardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvivio.im.ImTestSupport;
import com.yixia.live.activity.CardGameListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.server.ApiServer;
import tv.garvoza.base.bean.LiveBean;

/**
 * Card game (H5 of issue 10), its entry from the home grid's card-game tile: the list of the
 * anchors now live, and a tap opens that anchor's card-game room with the live and the game id.
 */
@RunWith(RobolectricTestRunner.class)
public class CardGameListTest {

    private static final long MEMBER = 10003;
    private static ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ImTestSupport.servers();
        ImTestSupport.login(MEMBER);
    }

    @Test
    public void liveAnchorsAreListedAndATapOpensTheRoom() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardGameListActivity.class);
        intent.putExtra("gameid", "2");
        CardGameListActivity activity = Robolectric.buildActivity(CardGameListActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(android.R.id.list);

        long end = System.currentTimeMillis() + 30000;
        while (list.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(server.state().rooms().size(), list.getAdapter().getItemCount());

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertNotNull(first);
        first.itemView.performClick();

        Intent room = shadowOf(activity).getNextStartedActivity();
        assertNotNull(room);
        assertEquals("tv.garvoza.cardgame.activity.CardGameActivity", room.getComponent().getClassName());
        assertEquals("2", room.getStringExtra("gameid"));
        LiveBean live = room.getParcelableExtra("bean");
        assertEquals("room-10002", live.getScid());
        assertTrue(server.log().toString().contains("/live/api/get_new_live_videos"));
    }
}
