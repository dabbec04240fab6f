package tv.garvoza.play.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.valvivio.im.bean.UserBean;
import com.valvivio.im.dispatch.LongLinkDispatcher;
import com.yzb.msg.bo.TextMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.ApiServer;
import standin.server.routes.PlayRoutes;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.PlayTestSupport;
import tv.garvoza.play.bean.event.PlaybackRobotProgressBean;

import static org.robolectric.Shadows.shadowOf;

/** Replays: the robot brings in the recorded audience and replays comments as playback goes on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReplayRobotTest {

    private ApiServer server;
    private PlaybackRobot robot;

    @Before
    public void setUp() throws Exception {
        server = PlayTestSupport.startServer();
    }

    @After
    public void tearDown() {
        if (robot != null) {
            robot.stop();
        }
        server.stop();
    }

    @Test
    public void replaysAudienceAndRecordedComments() throws Exception {
        PlayRoutes.addPlaybackComment(server.state(), "room-10001", 1200, 10003, "Viewer Gamma", "hello replay");
        PlayRoutes.addPlaybackComment(server.state(), "room-10001", 9000, 10004, "late", "later comment");
        final List<String> comments = new CopyOnWriteArrayList<>();
        LongLinkDispatcher.CmdListener<TextMessage.TextMessageRequest> chat = new LongLinkDispatcher.CmdListener<TextMessage.TextMessageRequest>() {
            public void onMessage(int cmd, TextMessage.TextMessageRequest msg) { comments.add(msg.getNickname() + ": " + msg.getContent()); }
            public Class<TextMessage.TextMessageRequest> getMessageClass() { return TextMessage.TextMessageRequest.class; }
        };
        LongLinkDispatcher.getInstance().addListener(300, chat);
        final AtomicInteger audience = new AtomicInteger(-1);
        final List<Long> joined = new CopyOnWriteArrayList<>();

        robot = new PlaybackRobot();
        robot.setListener(new PlaybackRobot.AudienceListener() {
            public void onAudienceCount(int count) { audience.set(count); }
            public void onMemberJoined(UserBean member) { joined.add(member.getMemberid()); }
            public void onPraise(int count) { }
        });
        LiveBean replay = new LiveBean();
        replay.setScid("room-10001");
        replay.setMemberid(10001);
        replay.setStatus(11);
        robot.start(replay);
        // start() replays the first 5 s; the replay's player then reports 5 s in.
        for (int i = 0; i < 300 && comments.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        EventBus.getDefault().post(new PlaybackRobotProgressBean(5000));

        for (int i = 0; i < 300 && (comments.size() < 2 || audience.get() < 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        LongLinkDispatcher.getInstance().removeListener(300, chat);
        // The seed's fans of 10001 are 10003 and 10004.
        assertEquals(2, audience.get());
        assertTrue(joined.contains(10003L));
        assertEquals("[Viewer Gamma: hello replay, late: later comment]", comments.toString());
    }
}
