/*
 * Hosts a SurfaceView and a StandardPlayer for playback, and turns the player's numeric event
 * callbacks into StanderPlayerListener calls. The constructor creates the player and connects it
 * to the surface. play, pause, resume and seekTo forward to the player and do nothing after
 * release has cleared it. When media data output is enabled through setRecordAudio, decoded audio
 * is posted on the default EventBus as AudioPacket objects, and the audio format goes to the
 * AudioEncoder singleton.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import org.greenrobot.eventbus.EventBus;

import java.nio.ByteBuffer;

import tv.garvoza.base.util.LogUtil2;
import tv.garvoza.live.media.StandardPlayer;
import tv.garvoza.play.R;
import tv.garvoza.play.audio.AudioEncoder;
import tv.garvoza.play.audio.AudioPacket;

public class YixiaVideoView extends FrameLayout implements StandardPlayer.StandardPlayerDelegate {

    private SurfaceView surfaceView;

    /**
     * Becomes null after release; every method that uses it except setRecordAudio checks for that.
     */
    private StandardPlayer player;

    private StanderPlayerListener listener;

    public YixiaVideoView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public YixiaVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflation must come first, because initPlayer hands the inflated SurfaceView to the
        // player.
        inflateLayout(context);
        initPlayer();
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_stander_player, this);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceview_stander_player);
    }

    private void initPlayer() {
        player = new StandardPlayer(getContext(), false);
        player.setLogoFlag(false);
        player.setDelegate(this);
        player.setUIVIew(surfaceView);
        player.setBufferTime(200);
        player.setMaxBufferTime(6000);
        player.setLogLevel(1);
    }

    public void play(String url) {
        if (player != null) {
            // Any current stream is stopped first, so one instance can switch between URLs.
            player.stopPlay();
            player.startPlay(url);
            LogUtil2.log("YixiaVideoView", "回放播放器开始播放" + url);
        }
    }

    public void release() {
        // Stops playback, detaches this view as delegate, destroys the player and then drops the
        // reference, turning the other methods into no-ops; a second call does nothing.
        if (player != null) {
            player.stopPlay();
            player.setDelegate(null);
            player.onDestroy();
            player = null;
            LogUtil2.log("YixiaVideoView", "回放播放器结束播放");
        }
    }

    public void pause() {
        if (player != null) {
            player.pausePlay();
            LogUtil2.log("YixiaVideoView", "回放播放器暂停播放");
        }
    }

    public void resume() {
        if (player != null) {
            player.resumePlay();
            LogUtil2.log("YixiaVideoView", "回放播放器重新播放播放");
        }
    }

    public void seekTo(float timeStamp) {
        if (player != null) {
            player.seek(timeStamp);
            LogUtil2.log("YixiaVideoView", "回放播放器seek" + timeStamp);
        }
    }

    public long getCurrentPosition() {
        // Returns 0 once the player has been released.
        return player != null ? player.getCurrentTimeStampForSecond() : 0L;
    }

    public void setRecordAudio(boolean recordAudio) {
        // Has no null check, so it must be called before release.
        player.setIsMediaDataPutOut(recordAudio);
    }

    public void setOnStanderPlayerListener(StanderPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEventCallback(int code, String log) {
        // Every event is logged, even when no listener is set.
        LogUtil2.log("YixiaVideoView", code + " :" + log);
        if (listener != null) {
            // Only these codes reach the listener, and all others are just logged; 1307 and 1309
            // both report onStopped.
            switch (code) {
                case 1203:
                    // Buffering is always reported as 1 here, not as a measured percentage.
                    listener.onBuffering(1);
                    break;
                case 1205:
                    // Listeners get onPrepared first and then the duration, which is read from the
                    // player when this event arrives.
                    listener.onPrepared();
                    listener.onDurationReady(player.getDurationForSecond());
                    break;
                case 1305:
                    // The position is read from the player at the moment of the event rather than
                    // taken from the event.
                    listener.onProgress(player.getCurrentTimeStampForSecond());
                    break;
                case 1306:
                    listener.onResumed();
                    break;
                case 1307:
                    listener.onStopped();
                    break;
                case 1308:
                    listener.onPaused();
                    break;
                case 1309:
                    listener.onStopped();
                    break;
            }
        }
    }

    @Override public void onNetStatisticsCallback(int i, String s) {

    }

    @Override
    public void onLogCallback(int i, String s) {

    }

    @Override
    public void onPlayerAudioDataCallback(byte[] rawData, int length) {
        // ByteBuffer.wrap makes the packet share the array the player passed in, and length
        // travels with it.
        EventBus.getDefault().post(new AudioPacket(ByteBuffer.wrap(rawData), length));
    }

    @Override
    public void onPlayerAudioInfoCallback(int sampRate, int numOfChannels) {
        // Passes the sample rate and channel count to the shared encoder so it can handle the
        // posted audio packets.
        AudioEncoder.getInstance().setAudioParams(sampRate, numOfChannels);
    }

    public interface StanderPlayerListener {
        void onPrepared();

        void onBuffering(int percent);

        void onDurationReady(long duration);

        void onPaused();

        void onProgress(long position);

        void onResumed();

        void onStopped();
    }
}
