package tv.garvoza.play.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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

/** The room's audience list: one page of viewers (no nobles), richest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudienceListTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = PlayTestSupport.startServer();
        ImTestSupport.initFresco();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheRoomsViewers() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShowAudienceListView list = new ShowAudienceListView(activity, "room-10001", "Anchor Alpha", false);
        activity.setContentView(list);
        list.refresh();
        ViewPager pager = (ViewPager) list.findViewById(R.id.vp_audience_list);
        for (int i = 0; i < 300 && (pager.getAdapter() == null || pager.getAdapter().getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // No nobles: a single page with the common viewers.
        assertEquals(server.log().toString(), 1, pager.getAdapter().getCount());
        assertEquals(View.GONE, list.findViewById(R.id.ll_empty).getVisibility());
        RecyclerView page = (RecyclerView) pager.getChildAt(0);
        // The seed's fans of 10001: 10003 and 10004.
        assertEquals(2, page.getAdapter().getItemCount());
    }
}
