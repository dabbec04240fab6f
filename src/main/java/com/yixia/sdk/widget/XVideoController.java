/*
 * A playback control bar that inflates a play/pause button, a seek bar and a time label, flips its
 * own PlayState on each button tap and reports the new state to a PlayStateListener. The host
 * pushes the position text through setPlayProgressTxt and the bar positions through
 * setProgressBar; the seek bar callbacks do no work.
 */
package com.yixia.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yixia.common.util.DateUtil2;
import com.yixia.common.util.Logger;
import com.yixia.sdk.R;

public class XVideoController extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private PlayStateListener mediaControl;
    /**
     * Starts as PAUSE; initView applies this state, so the button first shows the play image.
     */
    private PlayState playState = PlayState.PAUSE;
    private ImageView pauseButton;
    private SeekBar seekBar;
    private TextView timeText;

    //region public apis
    public XVideoController(Context context) {
        this(context, null);
    }

    public XVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    //endregion

    //region internal
    private String formatTime(int time) {
        // Zero or negative times show as 00:00; positive values go through DateUtil2.format2 with
        // an mm:ss pattern.
        String t;
        if (time > 0) {
            t = DateUtil2.format2(time, "mm:ss");
        } else {
            t = "00:00";
        }
        return t;
    }


    private void updateTime(int current, int duration) {
        try {
            // Builds current/duration text, e.g. 00:00/00:00 when both are 0; if this throws, the
            // exception is logged and the label keeps its old text.
            String tx = formatTime(current) + "/" + formatTime(duration);
            timeText.setText(tx);
        } catch (Exception e) {
            Logger.logDebug("formatTime exception");
        }
    }

    private void initView(Context context) {
        View root = View.inflate(context, R.layout.widget_xvideo_controller, this);
        pauseButton = (ImageView) root.findViewById(R.id.pause);
        seekBar = (SeekBar) root.findViewById(R.id.seekbar);
        timeText = (TextView) root.findViewById(R.id.time);
        seekBar.setOnSeekBarChangeListener(this);
        // Runs after the views are found, because setPlayState writes to pauseButton.
        setPlayState(playState);
        pauseButton.setOnClickListener(this);
    }
    //endregion

    public interface PlayStateListener {
        void onPlayStateChanged(PlayState state);
    }

    @Override
    public void onClick(View v) {
        // Each tap flips the state, updates the icon and then notifies the listener, if one is
        // set, with the new state.
        if (playState == PlayState.PLAY) {
            playState = PlayState.PAUSE;
        } else {
            playState = PlayState.PLAY;
        }
        setPlayState(playState);
        if (mediaControl != null) {
            mediaControl.onPlayStateChanged(playState);
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public enum PlayState {
        PLAY, PAUSE
    }


    //region setter
    public void setMediaControl(PlayStateListener mediaControl) {
        this.mediaControl = mediaControl;
    }

    public void setPlayProgressTxt(int current, int duration) {
        updateTime(current, duration);
    }

    protected void setPlayState(PlayState state) {
        // The icon shows the action a tap would take: PLAY shows the pause image and PAUSE shows
        // the play image.
        pauseButton.setImageResource(state.equals(PlayState.PLAY) ? R.drawable.selector_video_pause : R.drawable.selector_video_play);
        playState = state;
    }

    public void setProgressBar(int progressValue, int buffered) {
        // Both values are clamped to 0–100 before use, e.g. 120 and -5 become 100 and 0.
        if (progressValue < 0) {
            progressValue = 0;
        }
        if (progressValue > 100) {
            progressValue = 100;
        }
        if (buffered < 0) {
            buffered = 0;
        }
        if (buffered > 100) {
            buffered = 100;
        }
        seekBar.setProgress(progressValue);
        seekBar.setSecondaryProgress(buffered);

    }
    //endregion
}
