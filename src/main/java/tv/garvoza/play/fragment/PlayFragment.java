package tv.garvoza.play.fragment;

import android.view.View;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.listener.BatterCallback;
import tv.garvoza.play.listener.ProgressListener;
import tv.garvoza.play.listener.SlideListener;

/**
 * Base of the room's player fragments (live, replay, card game). The room activity talks to the
 * current player only through this class: it passes listeners in, hides or shows the controls
 * and the video, and stops, resumes or releases the player. Subclasses override the hooks.
 */
public abstract class PlayFragment extends BaseFragment {

    protected interface PlayEventListener {
        void onPlayEvent(int code);
    }

    protected LiveBean liveBean;
    protected String playUrl;

    /** Horizontal drags on the player area: finger down, x offset while moving, finger up. */
    public interface GestureListener {
        void onTouchDown();

        void onTouchMove(int offsetX);

        void onTouchUp();
    }

    protected ProgressListener progressListener;
    protected GestureListener gestureListener;
    protected SlideListener slideListener;
    protected BatterCallback batterCallback;
    /** Click on the player area itself. */
    protected View.OnClickListener rootClickListener;
    /** The room's like: the replay's like button, or a tap on the live player (PlayLiveFragment). */
    protected View.OnClickListener likeClickListener;

    protected boolean recording;
    protected boolean hideInput;
    protected View chatView;

    /**
     * The player's events go to the room as progress codes: 17 first frame / playing,
     * 19 buffering, 21 ended, 23 error.
     */
    protected final PlayEventListener playEventListener = new PlayEventListener() {
        @Override
        public void onPlayEvent(int code) {
            if (progressListener != null) {
                progressListener.onProgress(code);
            }
        }
    };

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    public void setBatterCallback(BatterCallback batterCallback) {
        this.batterCallback = batterCallback;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.rootClickListener = clickListener;
    }

    public void setLikeClickListener(View.OnClickListener likeClickListener) {
        this.likeClickListener = likeClickListener;
    }

    public void setHideInput(boolean hideInput) {
        this.hideInput = hideInput;
    }

    public void setChatView(View chatView) {
        this.chatView = chatView;
    }

    /**
     * A screen recording needs the player's media data; it is switched on for the recording.
     */
    public void setRecording(boolean recording) {
        this.recording = recording;
        setMediaDataOutput(recording);
    }

    public void setMediaDataOutput(boolean allow) {
    }

    public void setControlsHidden(boolean hidden) {
        setBottomPanelHidden(hidden);
    }

    public void setUiVisible(boolean visible) {
        setBottomPanelHidden(!visible);
    }

    public void setBottomPanelHidden(boolean hidden) {
        animateBottomPanel(!hidden);
    }

    public void animateBottomPanel(boolean show) {
    }

    public void showVideo() {
        View view = getView();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hideVideo() {
        View view = getView();
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public void onOrientationChanged(boolean landscape, int width, int height) {
        onScreenOrientationChanged(landscape, width, height);
    }

    public void onScreenModeChanged(boolean landscape, int width, int height) {
        onScreenOrientationChanged(landscape, width, height);
    }

    public void onScreenOrientationChanged(boolean landscape, int width, int height) {
        onLayoutChanged(landscape, width, height);
    }

    public void onLayoutChanged(boolean landscape, int width, int height) {
    }

    public void startPlay() {
        resumePlayback();
    }

    public void stopPlay() {
        stopPlayback();
    }

    public void resumePlayback() {
        resumePlay();
    }

    public void stopPlayback() {
        pausePlay();
    }

    public void resumePlay() {
    }

    public void pausePlay() {
    }

    public void releasePlayer() {
        release();
    }

    /**
     * Drops the room's listeners; subclasses also free their player.
     */
    public synchronized void release() {
        progressListener = null;
        slideListener = null;
        batterCallback = null;
    }

    public void updateLiveBean(LiveBean bean) {
        this.liveBean = bean;
    }

    /**
     * Plays another room in this fragment.
     */
    public void restartWithBean(LiveBean bean) {
        this.liveBean = bean;
        this.playUrl = bean.getPlayurl();
    }

    public void onVisibilityChanged(boolean isVisible) {
    }

    public void onNetworkStateChanged(boolean connected, int networkType, int quality) {
    }

    public void onPlayReset() {
    }
}
