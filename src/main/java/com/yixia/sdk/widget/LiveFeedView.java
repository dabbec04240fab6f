/*
 * Shows one feed ad inside a TimerLayout as a poster image, a video, or a small image stacked
 * above a video, chosen from the item's mode. canShow stores the item and its type, then a show
 * method sets visibility, loads the media and sizes the views; onLayoutChanged repeats the sizing
 * when the size changes. Video events from VideoListener and taps on the controller, skip, replay
 * and image views update playCompleted and replayRequested and report FeedAction states. While a
 * video plays, a one-second Timer posts messages to progressHandler, which refreshes the
 * controller's progress text and bar. release, also run on detach, drops the views, the listener
 * and the timer.
 */
package com.yixia.sdk.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.yixia.common.util.Logger;
import com.yixia.sdk.R;
import com.yixia.sdk.ad.AdResponse;
import com.yixia.sdk.ad.AdResponse.AdItem;
import com.yixia.sdk.widget.LiveFeedListener.FeedAction;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class LiveFeedView extends TimerLayout {

    private ImageView posterView;
    private ViewGroup videoContainer;
    /**
     * Wrapper whose inner VideoView, systemVideoView, supplies the duration, position and buffer
     * percentage for progress updates.
     */
    private XVideoView videoView;
    private VideoView systemVideoView;
    private View bufferingView;
    private ImageView smallImageView;
    private View replayView;
    private AdResponse.AdItem adData;
    /**
     * Set by canShow and UNKNOWN until then; onLayoutChanged, onResumed and onPaused act only for
     * the types they list.
     */
    private MediaType adType = MediaType.UNKNOWN;
    /**
     * True once the video reaches its end; it makes the skip tap report SKIPCOMP instead of SKIP
     * and stops onResumed from restarting the video.
     */
    private boolean playCompleted = false;
    private XVideoController controller;
    private View detailsView;
    /**
     * Set when playback is restarted from the replay view or the controller's play state; once
     * set, each later completion reports CLOSE.
     */
    private boolean replayRequested = false;
    /**
     * Message code for the one-second progress ticks. release() removes pending ones from
     * progressHandler.
     */
    protected final int timerWhat = 11;
    protected Timer updateTimer;
    protected Handler progressHandler;
    /**
     * Copy of the last value passed to setTotalTime.
     */
    private int durationSeconds;

    public LiveFeedView(@NonNull Context context) {
        super(context);
        // The Handler binds to the Looper of the thread that builds the view, so Timer ticks reach
        // the views on that thread rather than on the Timer thread; returning false lets the
        // Handler's own handling run as well.
        progressHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == timerWhat) {
                    updateProgressText();
                    updateProgressBar();
                }
                return false;
            }
        });
    }

    public LiveFeedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Same progress callback as the one-argument constructor.
        progressHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == timerWhat) {
                    updateProgressText();
                    updateProgressBar();
                }
                return false;
            }
        });
    }

    public LiveFeedView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Same progress callback as the one-argument constructor.
        progressHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == timerWhat) {
                    updateProgressText();
                    updateProgressBar();
                }
                return false;
            }
        });
    }

    /**
     * Returns the container size unchanged whatever the object size, so each view sized through it
     * fills the container.
     */
    private Pair<Integer, Integer> computeFitSize(int maxWidth, int maxHeight,
                                                  int objWidth, int objHeight) {
        return Pair.create(maxWidth, maxHeight);
    }

    /**
     * Splits a width by height area into an upper part and a lower part whose height follows
     * region2's aspect, width * region2.second / region2.first, capped at the full height.
     * Example: 720x1280 with region2 (16,9) gives a lower height of 720*9/16 = 405 and an upper
     * part of 720x875. A zero or missing region2 gives the whole area to the upper part and (0,0)
     * to the lower; a lower height of 1280 or more gives (0,0) above and 720x1280 below.
     */
    private Pair<Pair<Integer, Integer>, Pair<Integer, Integer>> computeFitLayout(int width, int height, Pair<Integer, Integer> region1, Pair<Integer, Integer> region2) {
        if (region2 == null) {
            region2 = Pair.create(0, 0);
        }
        int dy;
        // Integer division truncates; both region2 values must be positive, otherwise the lower
        // part gets no height.
        int calculatedHeight = region2.second > 0 && region2.first > 0 ? width * region2.second / region2.first : 0;
        if (calculatedHeight <= 0) {
            dy = height;
            calculatedHeight = 0;
        } else if (calculatedHeight >= height) {
            dy = 0;
            calculatedHeight = height;
        } else {
            dy = height - calculatedHeight;
        }
        // A part with no height is reported as (0,0) rather than (width,0).
        Pair<Integer, Integer> pair1 = dy == 0 ? Pair.create(0, 0) : Pair.create(width, dy);
        Pair<Integer, Integer> pair2 = calculatedHeight == 0 ? Pair.create(0, 0) : Pair.create(width, calculatedHeight);
        return Pair.create(pair1, pair2);
    }

    /**
     * Centres a child of a FrameLayout at the size from computeFitSize, reusing the view's current
     * params, which must be FrameLayout params or the cast fails. Nothing happens when the view or
     * adData is null.
     */
    private void layoutSingleView(View view, Pair<Integer, Integer> size, int containerWidth, int containerHeight) {
        if (view != null && adData != null) {
            if (size == null) {
                size = Pair.create(0, 0);
            }
            FrameLayout.LayoutParams params;
            Pair<Integer, Integer> frameSize = computeFitSize(containerWidth, containerHeight, size.first, size.second);
            if (view.getLayoutParams() != null) {
                params = (FrameLayout.LayoutParams) view.getLayoutParams();
            } else {
                params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            }
            if (frameSize == null) {
                params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            } else {
                params.width = frameSize.first;
                params.height = frameSize.second;
            }
            params.gravity = Gravity.CENTER;
            view.setLayoutParams(params);
        }
    }

    /**
     * upperView gets the upper part and lowerView the lower part from computeFitLayout. The lower height
     * follows the end size's aspect. Both views must sit in a LinearLayout. Nothing changes unless
     * both views and adData exist and the container has a positive size.
     */
    private void layoutStackedViews(View upperView, View lowerView, int containerWidth, int containerHeight) {
        if (upperView != null && lowerView != null && containerWidth > 0 && containerHeight > 0 && adData != null) {
            Pair<Integer, Integer> size = adData.getVideoSize();
            Pair<Integer, Integer> size2 = adData.getEndSize();
            if (size == null) {
                size = Pair.create(0, 0);
            }
            if (size2 == null) {
                size2 = Pair.create(0, 0);
            }
            Pair<Pair<Integer, Integer>, Pair<Integer, Integer>> sizes =
                    computeFitLayout(containerWidth, containerHeight, size, size2);
            Pair<Integer, Integer> upperSize = sizes.first;
            Pair<Integer, Integer> bottomSize = sizes.second;

            LinearLayout.LayoutParams upperParams, bottomParams;
            if (upperView.getLayoutParams() != null) {
                upperParams = (LinearLayout.LayoutParams) upperView.getLayoutParams();
            } else {
                // Default upper params take the space left over through weight 1 until a computed
                // size replaces them.
                upperParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
            }
            if (upperSize == null) {
                if (bottomSize != null) {
                    bottomSize.first.intValue();
                }
                upperParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                upperParams.height = 0;
                upperParams.weight = 1f;
            } else {
                // Explicit pixel sizes from computeFitLayout, for example 720x875 above a 720x405
                // lower view.
                upperParams.width = upperSize.first;
                upperParams.height = upperSize.second;
            }
            upperView.setLayoutParams(upperParams);

            if (lowerView.getLayoutParams() != null) {
                bottomParams = (LinearLayout.LayoutParams) lowerView.getLayoutParams();
            } else {
                bottomParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            if (bottomSize == null) {
                bottomParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                bottomParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                bottomParams.width = bottomSize.first;
                bottomParams.height = bottomSize.second;
            }
            lowerView.setLayoutParams(bottomParams);
        }
    }

    /**
     * Same sizing as layoutSingleView but for a child of a LinearLayout, so any existing params
     * must be LinearLayout params; gravity CENTER aligns the view within that layout.
     */
    private void layoutLinearView(View view, Pair<Integer, Integer> size, int containerWidth, int containerHeight) {
        if (view != null && adData != null) {
            if (size == null) {
                size = Pair.create(0, 0);
            }
            LinearLayout.LayoutParams params;
            Pair<Integer, Integer> frameSize =
                    computeFitSize(containerWidth, containerHeight, size.first, size.second);
            if (view.getLayoutParams() != null) {
                params = (LinearLayout.LayoutParams) view.getLayoutParams();
            } else {
                params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            if (frameSize == null) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                params.width = frameSize.first;
                params.height = frameSize.second;
            }
            params.gravity = Gravity.CENTER;
            view.setLayoutParams(params);
        }
    }

    /**
     * Inflates the layout into this view and caches its children; every id used here must exist in
     * widget_live_feed or the casts and later calls fail. Replay and details start hidden, and
     * taps on the images, details and replay go to onClick.
     */
    @Override
    protected void setupViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_live_feed, this, true);
        posterView = (ImageView) findViewById(R.id.live_player_image);
        videoContainer = (ViewGroup) findViewById(R.id.live_player_video_home);
        videoView = (XVideoView) findViewById(R.id.live_player_video);
        // The inner VideoView is looked up inside videoView, not in this layout.
        systemVideoView = (VideoView) videoView.findViewById(R.id.xvideo_video);
        bufferingView = findViewById(R.id.live_player_video_buffering);
        smallImageView = (ImageView) findViewById(R.id.live_player_image_small);
        replayView = findViewById(R.id.lay_replay);
        replayView.setVisibility(GONE);
        detailsView = findViewById(R.id.details);
        detailsView.setVisibility(GONE);
        detailsView.setOnClickListener(this);
        replayView.setOnClickListener(this);
        posterView.setOnClickListener(this);
        smallImageView.setOnClickListener(this);
        controller = (XVideoController) findViewById(R.id.controller);
        bindSkipView(R.id.live_player_timer);
        setCloseVisible(true);
        // PAUSE from the controller mutes the video and pauses the TimerLayout countdown; any
        // other state unmutes, resumes the countdown, starts playback, hides the replay view and
        // marks a replay, so the next completion reports CLOSE.
        controller.setMediaControl(new XVideoController.PlayStateListener() {
            @Override
            public void onPlayStateChanged(XVideoController.PlayState state) {
                if (state == XVideoController.PlayState.PAUSE) {
                    videoView.setMuted(true);
                    LiveFeedView.super.pause();
                } else {
                    videoView.setMuted(false);
                    LiveFeedView.super.resume();
                    videoView.start();
                    replayView.setVisibility(GONE);
                    playCompleted = false;
                    replayRequested = true;
                }
            }
        });
    }

    /**
     * A skip tap reports SKIP during playback and SKIPCOMP after completion, and does nothing when
     * no stateListener is set; the given id must exist in the layout.
     */
    private void bindSkipView(int id) {
        View skipView = findViewById(id);
        skipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stateListener != null) {
                    if (!playCompleted) {
                        stateListener.onStateChanged(adData, FeedAction.SKIP);
                    } else {
                        stateListener.onStateChanged(adData, FeedAction.SKIPCOMP);
                    }
                }
            }
        });
    }

    /**
     * Reapplies the sizing for the current type on each size change, but only when both sides are
     * positive and an item is set; UNKNOWN changes nothing.
     */
    @Override
    protected void onLayoutChanged(int width, int height) {
        if (width > 0 && height > 0 && adData != null) {
            switch (adType) {
                case IMAGE:
                    layoutSingleView(posterView, adData.getVideoSize(), width, height);
                    break;
                case VIDEO:
                    layoutLinearView(videoContainer, adData.getEndSize(), width, height);
                    break;
                case IMAGE_VIDEO:
                    layoutStackedViews(smallImageView, videoContainer, width, height);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * adData and adType are stored before the show method runs because the layout, click and video
     * callbacks read them. Returns false for UNKNOWN; a failure inside a show method is rethrown
     * unchecked through sneakyThrow instead of returning false.
     */
    @Override
    protected boolean canShow(AdItem data) {
        adData = data;
        adType = getMediaType(adData);
        switch (adType) {
            case IMAGE:
                return showImage();
            case VIDEO:
                return showVideo();
            case IMAGE_VIDEO:
                return showImageAndVideo();
        }
        return false;
    }

    @Override
    public TimerLayout setTotalTime(int totalTime) {
        durationSeconds = totalTime;
        return super.setTotalTime(durationSeconds);
    }

    /**
     * A null item or mode 0 defers to the superclass's detection; modes 1, 2 and 3 map to IMAGE,
     * VIDEO and IMAGE_VIDEO, and any other mode gives UNKNOWN.
     */
    @Override
    protected MediaType getMediaType(AdItem data) {
        if (data == null || data.getMode() == 0) {
            return super.getMediaType(data);
        }
        switch (data.getMode()) {
            case 1:
                return MediaType.IMAGE;
            case 2:
                return MediaType.VIDEO;
            case 3:
                return MediaType.IMAGE_VIDEO;
            default:
                return MediaType.UNKNOWN;
        }
    }

    /**
     * Shows only the poster: getImageUrl is read as a local file path because it goes through
     * Uri.fromFile.
     */
    private boolean showImage() {
        try {
            if (posterView == null) {
                throw new Exception("imageView is null");
            }

            setImageViewVisibility(VISIBLE);
            setVideoHomeVisibility(GONE);
            setSmallViewVisibility(GONE);

            posterView.setImageURI(Uri.fromFile(new File(adData.getImageUrl())));
            // Uses the measured size, which is 0 before the first measure; onLayoutChanged repeats
            // this sizing once it receives a positive size.
            layoutSingleView(posterView, adData.getVideoSize(),
                    getMeasuredWidth(), getMeasuredHeight());
            return true;
        } catch (Throwable t) {
            // Any failure, including the exception for a missing view above, leaves through
            // sneakyThrow as an unchecked throw to the caller of canShow.
            throw sneakyThrow(t);
        }
    }

    /**
     * Plays the item as a video whose path comes from getLandingPage; the details view is shown
     * only for this plain video type, and buffering stays visible until VideoListener.onReady
     * hides it.
     */
    private boolean showVideo() {
        try {
            if (videoView == null || videoContainer == null) {
                throw new Exception("xVideoView is null");
            }

            detailsView.setVisibility(VISIBLE);
            setVideoHomeVisibility(VISIBLE);
            setVideoBufferingVisibility(VISIBLE);
            setSmallViewVisibility(GONE);
            setImageViewVisibility(GONE);

            videoView.setVideoPath(adData.getLandingPage());
            videoView.setOnVideoViewListener(new VideoListener());
            // Playback starts here only when the TimerLayout is not paused; otherwise onResumed
            // starts it.
            if (!isPaused()) {
                videoView.start();
            }
            layoutLinearView(videoContainer, adData.getEndSize(), getMeasuredWidth(), getMeasuredHeight());

            return true;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Shows the small image above the video: the details view stays hidden, the video loads from
     * getLandingPage and the image from getImageUrl as a file path.
     */
    private boolean showImageAndVideo() {
        try {
            if (videoView == null || videoContainer == null) {
                throw new Exception("xVideoView is null");
            }
            if (smallImageView == null) {
                throw new Exception("imageView is null");
            }
            detailsView.setVisibility(GONE);
            setVideoHomeVisibility(VISIBLE);
            setVideoBufferingVisibility(VISIBLE);
            setSmallViewVisibility(VISIBLE);
            setImageViewVisibility(GONE);

            videoView.setVideoPath(adData.getLandingPage());
            videoView.setOnVideoViewListener(new VideoListener());
            if (!isPaused()) {
                videoView.start();
            }
            smallImageView.setImageURI(Uri.fromFile(new File(adData.getImageUrl())));
            // layoutStackedViews changes nothing while the measured size is 0, so the split is
            // applied once the view has a positive size.
            layoutStackedViews(smallImageView, videoContainer, getMeasuredWidth(), getMeasuredHeight());

            return true;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Receives the playback events of the video started by showVideo or showImageAndVideo; each
     * show sets a new instance.
     */
    private class VideoListener implements XVideoView.VideoEventListener {

        @Override
        public void onReady() {
            // The progress timer starts only once playback is ready, and startProgressTimer
            // cancels any earlier one, so each video start leaves one ticker running.
            startProgressTimer();
            setVideoBufferingVisibility(GONE);
            replayView.setVisibility(GONE);
            controller.setPlayState(XVideoController.PlayState.PLAY);
        }

        @Override
        public void onError(int i) {
            // A playback error reports CERROR and moves on with showNext.
            dispatchState(adData, FeedAction.CERROR);
            showNext();
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onStop() {
            dispatchState(adData,FeedAction.STOP);
            controller.setPlayState(XVideoController.PlayState.PAUSE);
        }

        @Override
        public void onCompletion() {
            // CLOSE is sent only for a completion after a replay was requested; the first
            // completion only shows the replay view.
            playCompleted = true;
            videoView.setMuted(false);
            if (replayRequested && stateListener != null) {
                stateListener.onStateChanged(adData, FeedAction.CLOSE);
            }
            try {
                controller.setPlayState(XVideoController.PlayState.PAUSE);
                if (replayView != null) {
                	replayView.setVisibility(VISIBLE);
                }
                // Sets the text to full duration over full duration so it reads as finished;
                // errors here are only logged, so completion handling never throws.
                int length = systemVideoView.getDuration();
                controller.setPlayProgressTxt(length, length);
            } catch (Throwable t) {
                Logger.logDebug("onCompletion exception");
            }

        }
    }

    /**
     * For video types, restarts playback unless it has already finished; if the video reports
     * playing at this check, the TimerLayout countdown is paused through super.pause.
     */
    @Override
    protected void onResumed() {

        if ((adType == MediaType.VIDEO || adType == MediaType.IMAGE_VIDEO) && videoView != null) {
            if (!playCompleted) {
                videoView.start();
            }
            if (videoView.isPlaying()) {
                super.pause();
            }
        }

    }

    /**
     * For video types, pauses and releases the video whenever the layout pauses; an image-only ad
     * is left as it is.
     */
    @Override
    protected void onPaused() {

        if ((adType == MediaType.VIDEO || adType == MediaType.IMAGE_VIDEO) && videoView != null) {
            videoView.pause();
            videoView.release();
        }

    }

    private void setVideoBufferingVisibility(int visible) {
        if (bufferingView != null) {
            bufferingView.setVisibility(visible);
        }
    }

    private void setImageViewVisibility(int visible) {
        if (posterView != null) {
            posterView.setVisibility(visible);
        }
    }

    private void setSmallViewVisibility(int visible) {
        if (smallImageView != null) {
            smallImageView.setVisibility(visible);
        }
    }

    private void setVideoHomeVisibility(int visible) {
        if (videoContainer != null) {
            videoContainer.setVisibility(visible);
        }
    }

    /**
     * VideoView reports duration and position in milliseconds; a duration of 0 or less, as before
     * the video is ready, skips the update.
     */
    public void updateProgressText() {
        int length = systemVideoView.getDuration();
        if (length > 0 && controller != null) {
            int seekTo = systemVideoView.getCurrentPosition();
            controller.setPlayProgressTxt(seekTo, length);
        }
    }

    public void updateProgressBar() {
        int length = systemVideoView.getDuration();
        if (length > 0 && controller != null) {
            int seekTo = systemVideoView.getCurrentPosition();
            int buffer = systemVideoView.getBufferPercentage();
            // Progress is a percentage of the duration: position 15000 of 60000 ms gives 15000 *
            // 100 / 60000 = 25, which is passed on with the buffer percentage.
            int progress = seekTo * 100 / length;
            controller.setProgressBar(progress, buffer);
        }
    }

    /**
     * Each call creates a new Timer firing every 1000 ms from time 0. Ticks are only sent while
     * progressHandler is non-null.
     */
    protected void startProgressTimer() {
        try {
            // Cancels any earlier Timer first, so repeated calls never leave two tickers running.
            stopProgressTimer();
            updateTimer = new Timer();
            updateTimer.schedule(
                    new TimerTask() {

                        @Override
                        public void run() {
                            // Copied to a local so that the null check and the send use the same
                            // reference even if release clears the field meanwhile.
                            Handler handler = progressHandler;
                            if (handler != null)
                                handler.sendEmptyMessage(timerWhat);
                        }
                    },
                    0,
                    1000);
        } catch (Throwable t) {
            Logger.logDebug("resetUpdateTimer exception");
        }
    }

    /**
     * Cancelling the Timer stops its future runs; the field is cleared so a second call does
     * nothing.
     */
    protected void stopProgressTimer() {
        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer = null;
        }
    }

    @Override
    public void release() {
        // Runs the superclass release first, then drops the view references; clearing the video
        // listener stops later playback events from calling back into this view.
        super.release();
        videoContainer = null;
        bufferingView = null;
        if (videoView != null) {
            videoView.setOnVideoViewListener(null);
            videoView = null;
        }
        smallImageView = null;
        posterView = null;
        if (controller != null) {
            // The controller is taken out of the layout before its reference is dropped.
            removeView(controller);
            controller = null;
        }
        // The Timer is cancelled before progressHandler is nulled; a late tick finds no controller and
        // does nothing.
        stopProgressTimer();
        if (progressHandler != null) {
            progressHandler.removeMessages(timerWhat);
            progressHandler = null;
        }
    }

    /**
     * Taps on the poster, small image or details count as an ad click only when the item has click
     * counting. The replay view, matched by id, restarts the video and marks a replay like the
     * controller's play state, but without unmuting or resuming the countdown.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        if (view == posterView || view == smallImageView || view == detailsView) {
            if (adData != null && adData.hasClickCount()) {
                notifyClick(adData);
            }
        } else if (view.getId() == R.id.lay_replay) {
            playCompleted = false;
            replayRequested = true;
            videoView.start();
            replayView.setVisibility(GONE);
        }
    }

    /**
     * Detaching from the window always runs release, so the timer, handler messages and listeners
     * do not outlive the view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, so the erased cast does nothing and the
        // original throwable, checked or not, propagates unchanged; callers write throw
        // sneakyThrow(t) only so that the compiler sees the path end.
        throw (T) thrown;
    }
}
