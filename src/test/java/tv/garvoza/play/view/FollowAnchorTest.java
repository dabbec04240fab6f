package tv.garvoza.play.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.valvivio.im.ImTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.ApiServer;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.PlayTestSupport;
import tv.garvoza.play.R;
import tv.garvoza.play.api.CancelFollowRequest;

import static org.robolectric.Shadows.shadowOf;

/** Following the room's owner from the turn-room header, and unfollowing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FollowAnchorTest {

    private ApiServer server;
    private long viewer;

    @Before
    public void setUp() throws Exception {
        server = PlayTestSupport.startServer();
        ImTestSupport.initFresco();
        viewer = PlayTestSupport.logInNewMember(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    @Test
    public void followButtonFollowsTheHouseOwner() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TurnInfoHeader header = new TurnInfoHeader(activity);
        activity.setContentView(header);
        header.setHouseOwerId("10001");
        header.updateMicState(false, false);
        View follow = header.findViewById(R.id.follow_turn_mic_house);
        assertEquals(View.VISIBLE, follow.getVisibility());

        follow.performClick();
        await(() -> server.state().isFollowing(viewer, 10001));
        assertTrue(server.state().isFollowing(viewer, 10001));

        final AtomicReference<Boolean> done = new AtomicReference<>();
        new CancelFollowRequest() {
            @Override
            public void onFinish(boolean success, String msg, Integer relation) {
                done.set(success);
            }
        }.cancelFollow(10001L);
        await(() -> done.get() != null);
        assertTrue(done.get());
        assertFalse(server.state().isFollowing(viewer, 10001));
    }

    @Test
    public void failedFollowRestoresTheFollowButton() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TurnInfoHeader header = new TurnInfoHeader(activity);
        activity.setContentView(header);
        header.setHouseOwerId("10001");
        header.updateMicState(false, false);
        final Button follow = (Button) header.findViewById(R.id.follow_turn_mic_house);

        server.stop();
        follow.performClick();
        await(() -> follow.isClickable());
        assertTrue(follow.isClickable());
        assertEquals(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_618), follow.getText().toString());
        assertFalse(server.state().isFollowing(viewer, 10001));
    }
}
