package tv.garvoza.live.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Live playback through SharedLivePlayer/LivePlayer and VOD through StandardPlayer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayersTest {

    @Test
    public void livePlayer_startReportsStateAndVideoSize_stopReportsStop() {
        final List<String> got = new ArrayList<>();
        SharedLivePlayer player = SharedLivePlayer.getSharedInstance(RuntimeEnvironment.getApplication(), false);
        player.setDelegate(new LivePlayer.LivePlayerDelegate() {
            public void onLogCallback(int level, String log) { }
            public void onEventCallback(int code, String event) { got.add("event " + code); }
            public void onPlayerWorkingStateCallback(LivePlayer.WorkingStateEvent state, String event) { got.add(state.name()); }
            public void onPlayerVideoTexCallback(int w, int h, int dw, byte[] data, int len) { got.add("frame " + len); }
            public void onPlayerAudioDataCallback(byte[] pcm, int size) { }
            public void onPlayerAudioInfoCallback(int rate, int channels) { got.add("audio " + rate); }
            public void onPlayerSeiDataCallback(byte[] sei, int size) { }
            public void onPlayerClosed() { }
        });
        player.setVideoInfoDelegate(new LivePlayer.LiveVideoInfoDelegate() {
            public void OnVideoInfoCallback(int width, int height) { got.add(width + "x" + height); }
        });
        player.setIsMediaDataPutOut(true);
        player.startPlay("rtmp://127.0.0.1/live/room-1");
        assertTrue(player.isStart());
        assertEquals(1205, player.getCurrentEventId());
        assertTrue(got.toString(), got.containsAll(java.util.Arrays.asList(
                "WorkingStateEvent_Connected", "WorkingStateEvent_StartPlay", "640x360", "event 1205", "audio 44100", "frame 1024")));
        assertFalse("1204 goes only to the video info delegate", got.contains("event 1204"));
        player.stopPlay();
        assertEquals("WorkingStateEvent_StopPlay", got.get(got.size() - 1));
        player.onDestroy();
    }

    @Test
    public void standardPlayer_vodStartPauseSeek() {
        final List<String> got = new ArrayList<>();
        StandardPlayer player = new StandardPlayer(RuntimeEnvironment.getApplication(), false);
        player.setDelegate(new StandardPlayer.StandardPlayerDelegate() {
            public void onLogCallback(int code, String log) { }
            public void onEventCallback(int code, String log) { got.add("event " + code + " " + log); }
            public void onNetStatisticsCallback(int code, String log) { }
            public void onPlayerAudioDataCallback(byte[] pcm, int length) { }
            public void onPlayerAudioInfoCallback(int sampleRate, int channels) { }
        });
        player.startPlay("http://127.0.0.1/vod/1.mp4");
        assertTrue(got.contains("event 1204 640x360"));
        player.pausePlay();
        assertTrue(player.isPause());
        player.resumePlay();
        assertFalse(player.isPause());
        player.stopPlay();
        player.onDestroy();
    }

    @Test
    public void standardPlayer_seekToHalfGoesHalfwayThrough() {
        StandardPlayer player = new StandardPlayer(RuntimeEnvironment.getApplication(), false);
        player.startPlay("http://127.0.0.1/vod/1.mp4");
        player.seek(0.5f);
        // the duration is in microseconds, the time stamp in milliseconds
        assertEquals(player.getDuration() / 2 / 1000, player.getCurrentTimeStamp());
        player.stopPlay();
        player.onDestroy();
    }
}
