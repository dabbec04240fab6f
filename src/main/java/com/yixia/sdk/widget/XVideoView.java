package com.yixia.sdk.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * 广告视频视图：包一个 VideoView，播放进度每秒回调一次
 */
public class XVideoView extends FrameLayout {

    public interface VideoEventListener {
        /** prepared: playback can start */
        void onReady();

        /** the played position in seconds */
        void onProgress(int seconds);

        /** buffering is over: frames are showing */
        default void onBufferingEnd() {
        }

        /** playback reached the end */
        default void onCompletion() {
        }

        void onError(int status);

        /** playback was stopped or paused */
        void onStop();
    }

    private final VideoView video;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoEventListener listener;
    private MediaPlayer player;
    private boolean muted;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (listener != null && video.isPlaying()) {
                listener.onProgress(video.getCurrentPosition() / 1000);
            }
            handler.postDelayed(this, 1000);
        }
    };

    public XVideoView(Context context) {
        this(context, null);
    }

    public XVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new VideoView(context);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player = mp;
                applyVolume();
                if (listener != null) {
                    listener.onReady();
                }
            }
        });
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(tick);
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        });
        video.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (listener != null && (what == MediaPlayer.MEDIA_INFO_BUFFERING_END
                        || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START)) {
                    listener.onBufferingEnd();
                }
                return false;
            }
        });
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                handler.removeCallbacks(tick);
                if (listener != null) {
                    listener.onError(what);
                }
                return true;
            }
        });
    }

    public void setOnVideoViewListener(VideoEventListener listener) {
        this.listener = listener;
    }

    public void setVideoPath(String path) {
        video.setVideoPath(path);
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        applyVolume();
    }

    private void applyVolume() {
        if (player != null) {
            try {
                float v = muted ? 0f : 1f;
                player.setVolume(v, v);
            } catch (IllegalStateException e) {
                // the player is released
            }
        }
    }

    public void start() {
        startPlayback();
    }

    public void startPlayback() {
        video.start();
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void pause() {
        pausePlayback();
    }

    public void pausePlayback() {
        handler.removeCallbacks(tick);
        if (video.isPlaying()) {
            video.pause();
        }
        if (listener != null) {
            listener.onStop();
        }
    }

    public boolean isPlaying() {
        return video.isPlaying();
    }

    public void release() {
        handler.removeCallbacks(tick);
        video.stopPlayback();
        player = null;
        listener = null;
    }
}
