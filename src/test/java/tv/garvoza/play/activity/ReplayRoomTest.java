package tv.garvoza.play.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.widget.VideoView;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.ApiServer;
import standin.server.routes.PlayRoutes;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.PlayTestSupport;
import tv.garvoza.play.R;
import tv.garvoza.play.adapter.ChatMessageAdapter;
import tv.garvoza.play.fragment.PlayVideoFragment;
import tv.garvoza.play.util.TurnVideoLauncher;

/**
 * A replay (status above 10) opened by TurnVideoLauncher: the replay player, its audience, the
 * anchor's diamonds and the recorded comments, each once as playback reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = tv.garvoza.cardgame.CardGameRoomTest.VideoViewWithSurface.class)
public class ReplayRoomTest {

    private ApiServer server;
    private ActivityController<TurnVideoPlayActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = PlayTestSupport.startServer();
        ImTestSupport.initFresco();
        PlayTestSupport.logIn(server, 10003);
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

    @Test
    public void replayPlaysWithItsAudienceAndTheAnchorsDiamonds() throws Exception {
        server.state().addToWallet(10001, "diamond", 345);
        final long diamonds = server.state().wallet(10001).get("diamond").getAsLong();
        LiveBean replay = new LiveBean();
        replay.setScid("room-10001");
        replay.setMemberid(10001);
        replay.setNickname("Anchor Alpha");
        replay.setStatus(11);
        replay.setLivetype(3);
        replay.setShowtype("0");
        replay.setPlayurl("http://127.0.0.1/replay/room-10001.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(replay.getPlayurl()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlayRoutes.addPlaybackComment(server.state(), "room-10001", 1200, 10003, "Viewer Gamma", "first");
        PlayRoutes.addPlaybackComment(server.state(), "room-10001", 6000, 10004, "Viewer Delta", "second");
        Application app = RuntimeEnvironment.getApplication();
        TurnVideoLauncher.startTurnVideo(app, replay);
        Intent started = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(TurnVideoPlayActivity.class, started).setup();
        final TurnVideoPlayActivity activity = controller.get();

        assertTrue(activity.getCurrentFragment() instanceof PlayVideoFragment);
        // The header shows the anchor's diamonds from the replay wallet (pay host, CryptoUtil payparams).
        final TextView header = (TextView) activity.findViewById(R.id.guardian_list);
        assertTrue(server.log().toString(), await(() -> String.valueOf(diamonds).equals(header.getText().toString())));
        // The recorded audience and comments of the replay are asked for.
        assertTrue(server.log().contains("POST /live/api/get_live_playback_members -> 1"));
        assertTrue(server.log().contains("POST /live/api/get_playback_event -> 1"));

        // Played past both, the chat shows each recorded comment once.
        final VideoView player = (VideoView) activity.findViewById(R.id.play_video_view);
        for (SurfaceHolder.Callback callback : ((FakeSurfaceHolder) player.getHolder()).getCallbacks()) {
            callback.surfaceCreated(player.getHolder());
        }
        final ChatMessageAdapter chat = (ChatMessageAdapter) ((RecyclerView) activity.findViewById(R.id.message_list_view)).getAdapter();
        assertTrue(await(() -> player.getCurrentPosition() > 7000 && chat.getItemCount() >= 2));
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < chat.getItemCount(); i++) {
            shown.append(chat.getMessage(i).getCommentMsg().getContent()).append(' ');
        }
        assertEquals("first second ", shown.toString());
    }
}
