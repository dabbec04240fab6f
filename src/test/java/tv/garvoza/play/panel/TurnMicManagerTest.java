package tv.garvoza.play.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.yzb.msg.bo.TurnMicMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.ApiServer;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.PlayTestSupport;

/** Switching anchors in a turn room: prepare (cmd 1101 type 1), then switch (type 3). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TurnMicManagerTest {

    private ApiServer server;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = PlayTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static TurnMicMessage.TurnMicMessageRequest turnMic(int type, String actor, String next) {
        return TurnMicMessage.TurnMicMessageRequest.newBuilder().setType(type).setActorScid(actor)
                .setNextScid(next).setNickname("next anchor").build();
    }

    private void waitForEvents(int count) throws InterruptedException {
        for (int i = 0; i < 200 && events.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void preparesThenSwitchesToTheNextAnchor() throws Exception {
        TurnMicManager manager = new TurnMicManager(new TurnMicManager.Callback() {
            public void onPrepareLive(LiveBean live) { events.add("prepare " + live.getScid() + " " + live.getPlayurl()); }
            public void showSwitchLoading(String scid, String nickName, String avatar) { events.add("loading " + scid); }
            public void onSwitchLive(LiveBean live) { events.add("switch " + live.getScid()); }
            public void onSwitchEmpty() { events.add("empty"); }
            public void onSwitchFailed() { events.add("failed"); }
        });

        manager.onTurnMicMessage(turnMic(1, "room-10002", ""));
        waitForEvents(1);
        assertEquals("prepare room-10002 rtmp://127.0.0.1/live/room-10002", events.get(0));

        // The prepared room is switched to at once, without loading or asking again.
        manager.onTurnMicMessage(turnMic(3, "", "room-10002"));
        manager.onTurnMicMessage(turnMic(3, "", "room-10002"));
        waitForEvents(2);
        ShadowLooper.idleMainLooper();
        assertEquals(2, events.size());
        assertEquals("switch room-10002", events.get(1));

        // No next anchor: the turn ends.
        manager.onTurnMicMessage(turnMic(3, "", ""));
        waitForEvents(3);
        assertEquals("empty", events.get(2));
        assertTrue(server.log().toString(), server.log().contains("POST /live/api/get_live_video -> 1"));
    }
}
