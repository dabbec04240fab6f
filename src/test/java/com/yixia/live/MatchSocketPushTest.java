package com.yixia.live;

import static com.valvivio.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.valvivio.im.ImTestSupport;
import com.yixia.live.activity.IndexActivity;
import com.yixia.live.bean.ToMatchBean;
import com.yixia.live.event.MatchFailedEvent;
import com.yixia.live.request.gamematch.MatchRequest;
import com.yixia.live.value.ContentHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.ApiServer;
import standin.server.LoopbackApplication;
import standin.socket.MatchSocketServer;

/**
 * The match socket's pushes reach the match screens through the home (IndexActivity): "found"
 * (type 100) becomes a ContentHolder with the match id, "match failed" (101) a MatchFailedEvent;
 * a server logout (cmdId 4) is not handed on as a notice. A notice of a match goes to its member's
 * home only, and a home joining the room is paired with nobody. Back from the background, the
 * home joins the room again.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchSocketPushTest {

    private static final long MEMBER = 10003;
    private static final long OTHER = 10004;
    private ApiServer server;
    private final MatchSocketServer socket = LoopbackApplication.matchSocket();
    private final Listener listener = new Listener();

    public static class Listener {
        final List<Object> events = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onFound(ContentHolder found) {
            events.add("found " + found.getText());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onFailed(MatchFailedEvent failed) {
            events.add("failed");
        }
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(listener);
    }

    @Test
    public void foundAndFailedPushesReachTheMatchScreens() throws Exception {
        server = ImTestSupport.servers();
        ImTestSupport.login(MEMBER);
        EventBus.getDefault().register(listener);

        org.robolectric.android.controller.ActivityController<IndexActivity> home = Robolectric.buildActivity(IndexActivity.class).setup();
        String joined = socket.received.poll(30, TimeUnit.SECONDS);
        assertTrue(String.valueOf(joined), joined != null && joined.startsWith("joinroom(temp,"));

        assertEquals(1, socket.logoutRoom("temp"));
        assertEquals(1, socket.pushToRoom("temp", 100, 1234, 3));
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listener.events.contains("found 1234");
            }
        }));
        socket.pushToRoom("temp", 101, 1234, 3);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listener.events.contains("failed");
            }
        }));
        assertEquals(2, listener.events.size());

        // Another member's home joins (joining pairs nobody); the member's search (games_match/match)
        // is told to the member alone: the room's next notice reaches both homes after it.
        ImTestSupport.login(OTHER);
        org.robolectric.android.controller.ActivityController<IndexActivity> other = Robolectric.buildActivity(IndexActivity.class).setup();
        assertTrue(String.valueOf(socket.received.poll(30, TimeUnit.SECONDS)).startsWith("joinroom(temp,"));
        ImTestSupport.login(MEMBER);
        new MatchRequest() {
            @Override
            public void onFinish(boolean success, String message, ToMatchBean data) {
            }
        }.requestMatch("3", "1", "", "", 0);
        assertTrue(waitFor(() -> listener.events.contains("found 1")));
        assertEquals(2, socket.pushToRoom("temp", 101, 1, 3));
        assertTrue(waitFor(() -> listener.events.size() >= 5));
        assertEquals(Arrays.asList("found 1234", "failed", "found 1", "failed", "failed"), listener.events);

        // The app goes to the background and comes back (ActivityTracker's FOREGROUND): the home
        // joins the room again on a new connection.
        home.pause().stop();
        other.pause().stop();
        home.restart().resume();
        assertTrue(String.valueOf(socket.received.poll(30, TimeUnit.SECONDS)).startsWith("joinroom(temp,"));
    }
}
