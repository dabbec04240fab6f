/*
 * Push-to-talk button that records a voice clip while it is pressed. A down touch stops any
 * playing audio, shows the recording dialog and starts AudioManager. Once AudioManager reports
 * that it is ready, the handler starts a worker thread. Every 100 ms that thread adds 0.1 s to
 * mTime and posts a voice-level update. Dragging outside the button switches to a cancel state.
 * Lifting the finger then either discards the clip, rejects it as too short, or passes its length
 * and path to the AudioFinishRecorderListener.
 */
package com.yixia.privatechat.view;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.yixia.privatechat.R;
import com.yixia.privatechat.viewholder.AudioViewHolder;

public class AudioRecordButton extends Button implements AudioManager.AudioStageListener {

    /**
     * Pixels the finger may move above or below the button before the gesture counts as a cancel.
     */
    private static final int DISTANCE_Y_CANCEL = 50;
    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_WANT_TO_CANCEL = 3;

    private static final int MSG_AUDIO_PREPARED = 0X110;
    private static final int MSG_VOICE_CHANGE = 0X111;
    private static final int MSG_DIALOG_DIMISS = 0X112;

    private int mCurrentState = STATE_NORMAL;
    private boolean isRecording = false;
    private DialogManager mDialogManager;

    /**
     * Seconds of recording after which the handler ends the clip by itself.
     */
    private int MAX_RECODER_TIME = 60;

    private AudioManager mAudioManager;
    private float mTime = 0;
    private boolean mReady;
    /**
     * Marks the live level thread. A running thread exits when this field no longer points at it,
     * and volatile lets that thread see the change made by reset.
     */
    private volatile Thread mVoiceLevelThread;


    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDialogManager = new DialogManager(getContext());

        String dir = Environment.getExternalStorageDirectory() + "/recorder_audios";
        mAudioManager = new AudioManager(dir);
        mAudioManager.setOnAudioStageListener(this);
    }

    @Override
    public boolean onPreDraw() {
        return false;
    }

    private void startRecoder() {
        mDialogManager.showRecordingDialog();
        isRecording = true;
        mReady = true;
        mAudioManager.prepareAudio();
    }


    /**
     * 获取音量大小的线程(就是音量等级)
     */
    private Runnable mGetVoiceLevelRunnable = new Runnable() {

        @Override
        public void run() {
            while (isRecording) {
                try {
                    Thread.sleep(100);
                    // Stops an older thread once reset or a newer recording has replaced the
                    // field, so a stale thread does not keep adding to mTime.
                    if (Thread.currentThread() != mVoiceLevelThread) {
                        break;
                    }
                    // Ten ticks make about one second. Because the total is a float, the 60-second
                    // limit is reached after roughly 600 ticks.
                    mTime += 0.1f;
                    mhandler.sendEmptyMessage(MSG_VOICE_CHANGE);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    };


    private Handler mhandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_AUDIO_PREPARED:
                    //启动线程
                    mVoiceLevelThread = new Thread(mGetVoiceLevelRunnable);
                    mVoiceLevelThread.start();
                    break;
                case MSG_VOICE_CHANGE:
                    mDialogManager.updateVoiceLevel(mAudioManager.getVoiceLevel(7), mTime);
                    // 超过最长录音时间时模拟抬起手指，结束录音
                    if (mTime >= MAX_RECODER_TIME) {
                        // The fake up event takes the normal up path, which ignores the
                        // coordinates. The later real up is then dropped because nowTouchEven is
                        // already ACTION_UP.
                        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, AudioRecordButton.this.getLeft() + 5, AudioRecordButton.this.getTop() + 5, 0);
                        AudioRecordButton.this.onTouchEvent(event);
                    }

                    break;
                default:
                    break;

            }
        }

        ;
    };

    /**
     * 回调接口
     *
     */
    public interface AudioFinishRecorderListener {
        void onFinished(float seconds, String filePath);
    }

    private AudioFinishRecorderListener mListener;

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }



    @Override
    public void wellPrepared() {

        mhandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
    }

    /**
     * Last action this button handled. It is used to drop a second up event and to ignore moves
     * that do not follow a down.
     */
    int nowTouchEven;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                AudioViewHolder.stopPlayer();
                nowTouchEven = MotionEvent.ACTION_DOWN;
                startRecoder();
                changeState(STATE_RECORDING);
                mTime = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are handled only between a down and its up; at other times they go
                // straight to Button.
                if (nowTouchEven != MotionEvent.ACTION_DOWN && nowTouchEven != MotionEvent.ACTION_MOVE) {
                    return super.onTouchEvent(event);
                }
                nowTouchEven = MotionEvent.ACTION_MOVE;
                if (!isRecording) {
                    return super.onTouchEvent(event);
                }
                if (wantToCancel(x, y)) {
                    changeState(STATE_WANT_TO_CANCEL);
                } else {
                    changeState(STATE_RECORDING);
                }

                break;
            case MotionEvent.ACTION_UP:
                // A repeated up, such as the real one after the 60-second timeout, is passed
                // straight to Button.
                if (nowTouchEven == MotionEvent.ACTION_UP) {
                    return super.onTouchEvent(event);
                }
                nowTouchEven = MotionEvent.ACTION_UP;
                // mReady is false when no recording was started for this gesture, so there is
                // nothing to stop.
                if (!mReady) {
                    reset();
                    return super.onTouchEvent(event);
                }
                // For example, releasing inside the button at mTime 0.7 deletes the file and shows
                // the too-short dialog.
                if ((!isRecording || mTime < 1f) && mCurrentState == STATE_RECORDING) { //结束录音,但是时间太短
                    mDialogManager.tooShort();
                    mAudioManager.cancel();
                    mhandler.sendEmptyMessageDelayed(MSG_DIALOG_DIMISS, 1300);
                } else if (mCurrentState == STATE_RECORDING) { //结束录音

                    mDialogManager.dimissDialog();
                    // release stops the recorder but keeps the file, so the path handed to the
                    // listener still points at it.
                    mAudioManager.release();

                    if (mListener != null) {
                        mListener.onFinished(mTime, mAudioManager.getCurrentFilePath());
                    }

                } else if (mCurrentState == STATE_WANT_TO_CANCEL) {
                    mAudioManager.cancel();
                    mDialogManager.dimissDialog();
                }

                reset();

                break;

            default:
                // Any other action, such as a system cancel, discards the clip.
                mAudioManager.cancel();
                mDialogManager.dimissDialog();
                reset();

                break;
        }
        return super.onTouchEvent(event);
    }

    private void reset() {
        isRecording = false;
        // Nulling this makes the level thread leave its loop on its next tick.
        mVoiceLevelThread = null;
        changeState(STATE_NORMAL);
        mReady = false;
        mTime = 0;
    }

    private boolean wantToCancel(int x, int y) {
        // x is local to the button. Vertically there is a 50 px margin; with a height of 100, y
        // from -50 to 150 keeps recording.
        if (x < 0 || x > getWidth()) {
            return true;
        }

        if (y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL) {
            return true;
        }
        return false;
    }

    private void changeState(int state) {
        // Only a real state change updates the background, text and dialog, so repeated moves
        // inside the same zone do nothing.
        if (mCurrentState != state) {
            mCurrentState = state;
            switch (mCurrentState) {
                case STATE_NORMAL:
                    setBackgroundResource(R.drawable.shape_button_recordnormal);
                    setText(R.string.YXLOCALIZABLESTRING_103);
                    break;
                case STATE_RECORDING:
                    setBackgroundResource(R.drawable.shape_button_recording);
                    setText(R.string.YXLOCALIZABLESTRING_104);
                    if (isRecording) {
                        mDialogManager.recording();
                    }
                    break;
                case STATE_WANT_TO_CANCEL:
                    setBackgroundResource(R.drawable.shape_button_recording);
                    setText(R.string.YXLOCALIZABLESTRING_1922);
                    mDialogManager.wantToCancel();
                    break;

                default:
                    break;
            }
        }
    }
}
