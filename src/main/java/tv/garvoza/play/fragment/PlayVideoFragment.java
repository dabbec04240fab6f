package tv.garvoza.play.fragment;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.VideoView;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.event.PlaybackRobotProgressBean;

/**
 * Replay player (room status > 10): plays the recorded show from the bean's play URL with a
 * pause button, a seek bar and a like button (the room's like listener). Every second of playback
 * the position goes out on EventBus as PlaybackRobotProgressBean, so the replay robot can follow it
 * with the recorded comments. Player codes go to the room as for live: 17 playing, 19 buffering,
 * 21 ended, 23 error.
 */
public class PlayVideoFragment extends PlayFragment {
    private static final long PROGRESS_MS = 1000;

    private VideoView videoView;
    private ImageButton pauseButton;
    private SeekBar seekBar;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean paused;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (videoView != null && videoView.isPlaying()) {
                int position = videoView.getCurrentPosition();
                seekBar.setProgress(position);
                EventBus.getDefault().post(new PlaybackRobotProgressBean(position));
            }
            handler.postDelayed(this, PROGRESS_MS);
        }
    };

    public static PlayVideoFragment newInstance(LiveBean liveBean) {
        PlayVideoFragment fragment = new PlayVideoFragment();
        fragment.liveBean = liveBean;
        fragment.playUrl = liveBean.getPlayurl();
        return fragment;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_play_video;
    }

    @Override
    protected void findView() {
        videoView = (VideoView) rootView.findViewById(R.id.play_video_view);
        pauseButton = (ImageButton) rootView.findViewById(R.id.play_video_pause);
        seekBar = (SeekBar) rootView.findViewById(R.id.play_video_seek);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        if (playUrl != null && playUrl.length() > 0) {
            videoView.setVideoURI(Uri.parse(playUrl));
        }
    }

    @Override
    protected void setListener() {
        rootView.setOnClickListener(rootClickListener);
        rootView.findViewById(R.id.play_video_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (likeClickListener != null) {
                    likeClickListener.onClick(v);
                }
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paused) {
                    resumePlay();
                } else {
                    pausePlay();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                seekBar.setMax(mp.getDuration());
                playEventListener.onPlayEvent(17);
                if (!paused) {
                    videoView.start();
                }
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    playEventListener.onPlayEvent(19);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    playEventListener.onPlayEvent(17);
                }
                return false;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playEventListener.onPlayEvent(21);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                playEventListener.onPlayEvent(23);
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.removeCallbacks(progressTick);
        handler.postDelayed(progressTick, PROGRESS_MS);
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(progressTick);
        super.onPause();
    }

    @Override
    public void resumePlay() {
        paused = false;
        if (videoView != null) {
            videoView.start();
            pauseButton.setImageResource(android.R.drawable.ic_media_pause);
        }
    }

    @Override
    public void pausePlay() {
        paused = true;
        if (videoView != null) {
            videoView.pause();
            pauseButton.setImageResource(android.R.drawable.ic_media_play);
        }
    }

    @Override
    public synchronized void release() {
        handler.removeCallbacks(progressTick);
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.release();
    }
}
