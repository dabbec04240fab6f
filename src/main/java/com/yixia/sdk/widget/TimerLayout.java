/*
 * Runs a queue of ad items through two stages: each item's image or video is fetched through
 * ConfigManager, and once its files have arrived it is shown for its own number of seconds while
 * one shared countdown covers the whole sequence. addDownloadTask feeds downloadQueue;
 * startDownload moves one item at a time into currentTask, and DownloadCallback moves it into
 * readyTasks when its files are done. showNext moves one item at a time into showingTask, and a
 * Handler message every second drives tickCountdown and advanceTick, which report ready, progress
 * and finish and then switch to the next item. State changes reach the StateListener through
 * dispatchState, which sends CLOSE at most once; pause, resume and screen on/off broadcasts stop
 * and restart the ticks, and release ends everything.
 */
package com.yixia.sdk.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yixia.common.util.ArrayUtil;
import com.yixia.common.util.Logger;
import com.yixia.sdk.R;
import com.yixia.sdk.download.ConfigManager;
import com.yixia.sdk.download.DownloadEvent;
import com.yixia.sdk.ad.AdPlan;
import com.yixia.sdk.ad.AdResponse;
import com.yixia.sdk.receiver.ScreenReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply setupViews, canShow, onPaused, onResumed and onLayoutChanged; every
 * constructor calls setupViews through initialize while the base constructor is still running, so
 * it cannot rely on the subclass's own field initializers.
 */
public abstract class TimerLayout extends FrameLayout implements Handler.Callback, View.OnClickListener, LiveFeedListener<AdResponse.AdItem> {
    protected TextView timerText;
    protected View skipView;
    protected StateListener<AdResponse.AdItem> stateListener;
    private ClickListener<AdResponse.AdItem> callbackListener;
    private ProgressListener<AdResponse.AdItem> progressListener;
    /**
     * Set only by release; listener calls, tick scheduling and the download and show loops all
     * check it, so callbacks that arrive late do nothing.
     */
    private boolean isDestroyed = false;
    /**
     * 下载队列
     */
    private List<AdResponse.AdItem> downloadQueue = new ArrayList<>();
    /**
     * 当前正在下载任务
     */
    private AdResponse.AdItem currentTask;
    /**
     * 下载回调
     */
    private DownloadCallback downloadCallback;
    /**
     * tasks ready to show
     */
    private List<AdResponse.AdItem> readyTasks = new ArrayList<>();
    /**
     * task showing
     */
    private AdResponse.AdItem showingTask;
    /**
     * Set when a shown item reaches its end, so that showNext sends CLOSE once readyTasks is
     * empty; before any item has finished, an empty readyTasks sends nothing.
     */
    private boolean pendingClose = false;
    /**
     * Makes the READY state and the first full countdown display happen only for the first item
     * shown.
     */
    private boolean readyNotified = false;
    /**
     * While true, scheduleTick posts nothing, so the countdown freezes until resume clears it.
     */
    private boolean paused = false;
    /**
     * {@link ScreenReceiver}
     */
    private BroadcastReceiver screenReceiver;
    /**
     * 允许恢复
     */
    private boolean resumeAllowed = true;
    /**
     * 是否关闭message
     */
    private boolean closeSent = false;
    private ViewGroup timerContainer;
    /**
     * The what code of the only message kind the handler uses; scheduleTick removes pending copies
     * before posting, so at most one tick is queued.
     */
    final private int timerMessage = 101;
    /**
     * Handler for show time
     */
    private Handler handler;
    /**
     * 倒计时
     */
    private int totalTime;     // in second
    /**
     * Seconds the showing item runs, taken from its getMode; totalTime holds only the seconds left
     * after this item, so the displayed remainder is taskDuration - elapsed + totalTime.
     */
    private int taskDuration;
    /**
     * Seconds ticked within the showing item; 0 means the next tick reports ready instead of
     * progress.
     */
    private int elapsed;
    private View closeView;
    private boolean closeVisible;
    private boolean skipAllowed;
    /**
     * Countdown value at or below which the skip view appears; setTotalTime computes it as
     * totalTime - skipDelay.
     */
    private int skipThreshold;
    /**
     * 跳转延时
     */
    private int skipDelay;
    /**
     * 上次左边距
     */
    private int lastLeft;
    private int lastTop;
    private int lastRight;
    private int lastBottom;

    public TimerLayout(@NonNull Context context) {
        super(context);
        // The handler is created before initialize, so it already exists when setupViews runs.
        handler = new Handler(this);
        // Defaults are a five-second total and a five-second skip delay until setTotalTime and
        // setSkipDelay change them.
        totalTime = 5;
        taskDuration = 5;
        elapsed = 0;
        closeVisible = false;
        skipAllowed = false;
        skipThreshold = 0;
        skipDelay = 5;
        lastLeft = 0;
        lastTop = 0;
        lastRight = 0;
        lastBottom = 0;
        initialize();
    }

    public TimerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(this);
        totalTime = 5;
        taskDuration = 5;
        elapsed = 0;
        closeVisible = false;
        skipAllowed = false;
        skipThreshold = 0;
        skipDelay = 5;
        lastLeft = 0;
        lastTop = 0;
        lastRight = 0;
        lastBottom = 0;
        initialize();
    }

    public TimerLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler(this);
        totalTime = 5;
        taskDuration = 5;
        elapsed = 0;
        closeVisible = false;
        skipAllowed = false;
        skipThreshold = 0;
        skipDelay = 5;
        lastLeft = 0;
        lastTop = 0;
        lastRight = 0;
        lastBottom = 0;
        initialize();
    }

    abstract protected void setupViews();

    /**
     * called on layout changed, used to align custom views
     */
    protected abstract void onLayoutChanged(int w, int h);

    public TimerLayout setStateListener(@Nullable StateListener<AdResponse.AdItem> listener) {
        this.stateListener = listener;
        return this;
    }

    public TimerLayout setClickListener(@Nullable ClickListener<AdResponse.AdItem> listener) {
        this.callbackListener = listener;
        return this;
    }

    public TimerLayout setProgressListener(@Nullable ProgressListener<AdResponse.AdItem> listener) {
        this.progressListener = listener;
        return this;
    }


    /**
     * Any lookup failure leaves timerText null, which the update methods treat as having no timer
     * text.
     */
    protected final void loadTimerView(View root, int id) {
        if (root == null) {
            timerText = null;
            return;
        }
        try {
            timerText = (TextView) root.findViewById(id);
        } catch (Throwable t) {
            Logger.logError("loadTimerView", t);
            timerText = null;
        }
    }

    // dispatch state event with idempotent guard for close
    protected final void dispatchState(@Nullable AdResponse.AdItem item, FeedAction state) {
        if (!isDestroyed() && stateListener != null) {
            // The first CLOSE sets closeSent, so later closes from download end, errors or a
            // failed resume are dropped; every other state passes each time.
            if (state == FeedAction.CLOSE) {
                if (closeSent) return;
                closeSent = true;
            }
            stateListener.onStateChanged(item, state);
        }
    }

    /**
     * set close button visible
     */
    protected final void setCloseVisible(boolean visible) {
        this.closeVisible = visible;
    }

    /**
     * Check whether the given item can be shown.
     *
     * @return true if can shown, otherwise false.
     */
    abstract protected boolean canShow(AdResponse.AdItem item);

    /**
     * A valid landing page marks the item as video and anything else as image; IMAGE_VIDEO is
     * never returned here, so only an override can reach the two-file download path.
     */
    protected MediaType getMediaType(AdResponse.AdItem item) {
        if (item == null) {
            return MediaType.UNKNOWN;
        } else if (item.isLandingValid()) {
            return MediaType.VIDEO;
        } else {
            return MediaType.IMAGE;
        }
    }

    abstract protected void onResumed();

    /**
     * Inflates the stock timer layout into the container with the given id and binds the text,
     * skip and close views from it; any exception leaves those fields as they were.
     */
    protected final void inflateTimerLayout(int rootId) {
        try {
            timerContainer = (ViewGroup) findViewById(rootId);
            LayoutInflater.from(getContext()).inflate(R.layout.view_ad_timer, timerContainer, true);
            loadTimerView(this, R.id.ad_timer_text);
            loadSkipView(this, R.id.ad_timer_skip);
            closeView = findViewById(R.id.ad_timer_close);
        } catch (Exception e) {
            // ignored
        }
    }

    protected final void loadSkipView(View root, int id) {
        if (root == null) {
            skipView = null;
            return;
        }
        try {
            skipView = root.findViewById(id);
            if (skipView != null) {
                skipView.setOnClickListener(this);
            }
        } catch (Throwable t) {
            Logger.logError("loadSkipView", t);
            skipView = null;
        }
    }

    /**
     * startDownload runs in finally, so even a null task restarts the queue, which can send CLOSE
     * when nothing is pending, ready or showing.
     */
    public TimerLayout addDownloadTask(@Nullable AdResponse.AdItem task) {
        try {
            if (task != null) {
                downloadQueue.add(task);
            }
        } finally {
            startDownload();
        }
        return this;
    }

    /**
     * On page pause, all ui or widget activity or timer should be suspend.
     */
    abstract protected void onPaused();

    /**
     * A negative value hides the timer container; the text and skip checks receive the value
     * clamped to 0.
     */
    protected void updateTimer(int left) {
        if (timerContainer != null) {
            setTimerHomeVisibility(left >= 0);
        }
        int pos = left >= 0 ? left : 0;
        updateTimerText(pos);
        updateSkipVisibility(pos);
    }

    protected void updateTimerText(int left) {
        if (timerText != null) {
            setTimerVisibility(left < 0 ? View.GONE : View.VISIBLE);
            // The remaining seconds are formatted into sdk_timer_text and parsed as HTML, so the
            // string resource may carry markup.
            String timer = getResources().getString(R.string.sdk_timer_text, left);
            timerText.setText(Html.fromHtml(timer));
        }
    }

    protected final void notifyClick(@Nullable AdResponse.AdItem item) {
        // Clicks are forwarded only for items whose hasClickCount is true.
        if (!isDestroyed() && callbackListener != null && item != null && item.hasClickCount()) {
            callbackListener.onClick(item);
        }
    }

    private void reportProgress(AdResponse.AdItem item, int second) {
        if (!isDestroyed() && progressListener != null) {
            progressListener.onProgress(item, second);
        }
    }

    private void reportFinished(AdResponse.AdItem item, int second) {
        if (!isDestroyed() && progressListener != null) {
            progressListener.onFinish(item, second);
        }
        // The finish also goes to the state listener as CEND, even when no progress listener is
        // set.
        dispatchState(item, FeedAction.CEND);
    }

    /**
     * Any pending tick is removed first, so repeated calls never stack; immediate posts with no
     * delay, otherwise one second later.
     */
    private void scheduleTick(boolean immediate) {
        cancelTick();
        // stop scheduling when destroyed or paused
        if (isDestroyed() || paused) {
            return;
        }
        int delay = immediate ? 0 : 1000;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(timerMessage, delay);
        }
    }

    private void initialize() {
        setupViews();
        registerScreenReceiver();
    }

    /**
     * Only one item downloads at a time: while currentTask is set, calls return at once, and the
     * callback restarts the chain when that item ends.
     */
    private void startDownload() {
        if (isDestroyed() || currentTask != null) {
            // 请求下载中，不需要重复
            return;
        }
        if (currentTask == null) {
            // 检查下一个请求
            while (ArrayUtil.isEmpty(downloadQueue) == false && currentTask == null) {
                // 如果item不满足条件，继续向下查询
                currentTask = downloadQueue.remove(0);
                // Items without the URL their media type needs are dropped from the queue with no
                // state event.
                if (isTaskReady(currentTask) == false) {
                    currentTask = null;
                }
            }
        }
        // currentTask can only be null here when the queue is empty, and then checkDownloadsDone
        // returns true so this method returns.
        boolean downloadFinish = checkDownloadsDone();
        if (downloadFinish) {
            return;
        }
        if (downloadCallback == null) {
            // One callback serves every item; configure resets its done flags for each new item.
            downloadCallback = new DownloadCallback();
        }
        if (currentTask == null) {
            Logger.logDebug("download", "this.downloadTask == null");
        }
        MediaType mediaType = getMediaType(currentTask);
        switch (mediaType) {
            case VIDEO:
                // A video item needs only the media file, so configure starts the image flag as
                // done.
                ConfigManager.getInstance().download(ConfigManager.DownloadType.MEDIA, currentTask.getLandingPage(), downloadCallback.configure(false, true));
                break;
            case IMAGE:
                ConfigManager.getInstance().download(ConfigManager.DownloadType.IMG, currentTask.getImageUrl(), downloadCallback.configure(true, false));
                break;
            case IMAGE_VIDEO:
                // configure runs before either download starts, because both files must arrive
                // before the item is queued for show.
                downloadCallback.configure(true, true);
                ConfigManager.getInstance().download(ConfigManager.DownloadType.IMG, currentTask.getImageUrl(), downloadCallback);
                ConfigManager.getInstance().download(ConfigManager.DownloadType.MEDIA, currentTask.getLandingPage(), downloadCallback);
                break;
            default:
                startDownload();
                break;
        }
    }

    /**
     * Null items are not queued, but showNext still runs.
     */
    private void queueForShow(@Nullable AdResponse.AdItem item) {
        //done and start show
        if (item != null) {
            readyTasks.add(item);
        }
        showNext();
    }

    private void cancelTick() {
        if (handler != null) {
            handler.removeMessages(timerMessage);
        }
    }

    /**
     * Example: totalTime 15 and skipDelay 5 give skipThreshold 10, so skip appears once the
     * countdown reads 10 or less; this method never hides it again.
     */
    private void updateSkipVisibility(int left) {
        boolean skipShown = false;
        try {
            if (skipView != null && skipAllowed && left <= skipThreshold) {
                skipView.setVisibility(View.VISIBLE);
                skipShown = true;
            }
        } finally {
            if (closeView != null) {
                // the close button is hidden while the skip button shows
                closeView.setVisibility(!skipShown && closeVisible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Requires the URL fields for the item's media type to be non-empty; after download they hold
     * the downloaded paths, and showNext applies the same check again.
     */
    private boolean isTaskReady(AdResponse.AdItem task) {
        switch (getMediaType(task)) {
            case VIDEO:
                return !TextUtils.isEmpty(task.getLandingPage());
            case IMAGE:
                return !TextUtils.isEmpty(task.getImageUrl());
            case IMAGE_VIDEO:
                return !TextUtils.isEmpty(task.getImageUrl())
                        && !TextUtils.isEmpty(task.getLandingPage());
            default:
                return false;
        }
    }

    private void tickCountdown() {
        // Example: setTotalTime(15) and a first item with mode 5 leave totalTime 10 and
        // taskDuration 5; at elapsed 0 this shows 15, and at elapsed 5 it shows 10, where the next
        // item starts. A negative sum hides the text instead.
        int ct = taskDuration - elapsed + totalTime;
        if (ct < 0) {
            setTimerVisibility(View.INVISIBLE);
        } else {
            updateTimer(ct);
        }
    }

    /**
     * Deducts the item's mode seconds from totalTime and resets elapsed; totalTime keeps the
     * deducted value even when false is returned, e.g. totalTime 3 and mode 5 give -2 and false.
     */
    private boolean prepareTask(AdResponse.AdItem task) {
        if (task != null) {
            taskDuration = task.getMode();
            totalTime -= taskDuration;
            elapsed = 0;
            return taskDuration > 0 && totalTime >= 0;
        }
        return false;
    }

    /**
     * Returns true only when the item has finished and showNext has switched items, which tells
     * handleMessage not to increment elapsed, since prepareTask has just reset it to 0.
     */
    private boolean advanceTick(AdResponse.AdItem task) {
        if (elapsed == 0) {
            notifyReady(task);
            return false;
        }

        if (elapsed == taskDuration) {
            pendingClose = true;
            reportFinished(task, taskDuration);
            showingTask = null;
            showNext();
            return true;
        }

        reportProgress(task, elapsed);
        return false;
    }

    private void notifyReady(AdResponse.AdItem task) {
        if (!isDestroyed() && progressListener != null) {
            progressListener.onReady(task);
        }
        dispatchState(task, FeedAction.CREADY);
    }

    //region internal
    protected final void showNext() {
        if (isDestroyed()) {
            return;
        }
        // Only one task is shown at a time. showingTask is cleared when a task finishes or cannot
        // be shown, or the view is released.
        if (showingTask != null) {
            return;
        }

        // Stops the tick left by the finished item; a new tick is scheduled only if another item
        // passes the checks below.
        cancelTick();
        if (!ArrayUtil.isEmpty(readyTasks)) {
            do {
                showingTask = readyTasks.remove(0);
                // Items that fail the URL check, have a non-positive mode or exceed the remaining
                // time are skipped; if the last one fails, CLOSE is sent with that item.
                boolean ready = showingTask != null && isTaskReady(showingTask) && prepareTask(showingTask);
                if (ready) {
                    break;
                } else if (ArrayUtil.isEmpty(readyTasks)) {
                    dispatchState(showingTask, FeedAction.CLOSE);
                    return;
                }
            } while (true);

            if (showingTask != null) {
                if (!readyNotified) {
                    readyNotified = true;
                    // totalTime + mode equals the budget before this item's deduction, so the
                    // first display shows the full countdown.
                    updateTimer(totalTime + showingTask.getMode());
                    dispatchState(showingTask, FeedAction.READY);
                }
                //show it
                try {
                    // A false canShow and an exception both report CERROR and recurse into the
                    // next ready item; showingTask must be cleared first, or the recursive call
                    // would return at once.
                    if (!canShow(showingTask)) {
                        dispatchState(showingTask, FeedAction.CERROR);
                        showingTask = null;
                        showNext();
                        return;
                    }
                } catch (Throwable t) {
                    Logger.logError("showNext.show", t);
                    dispatchState(showingTask, FeedAction.CERROR);
                    showingTask = null;
                    showNext();
                    return;
                }

                // The tick runs at once so that its first run, with elapsed 0, reports onReady and
                // CREADY.
                scheduleTick(true);
            }
        } else if (pendingClose) {
            // Reached only after an item has finished and nothing else is queued to show.
            dispatchState(null, FeedAction.CLOSE);
        }
    }

    /**
     * resumeAllowed is set before the screen check, so a call while the screen is off or locked
     * lets the screen receiver resume on the next screen-on.
     */
    public void resume() {
        try {
            Logger.logDebug("resume", "onResume--isScreenOn=" + ArrayUtil.isScreenOn(getContext()));
            Logger.logDebug("resume", "onResume--isScreenLocked=" + ArrayUtil.isScreenLocked(getContext()));
            resumeAllowed = true;
            if (!ArrayUtil.isScreenOn(getContext()) || ArrayUtil.isScreenLocked(getContext())) {
                return;
            }
            paused = false;
            // showNext after the immediate tick starts an item that became ready while paused; if
            // one is already showing, it returns at once.
            dispatchState(showingTask, FeedAction.RESTART);
            scheduleTick(true);
            showNext();
            onResumed();
        } catch (Throwable t) {
            Logger.logError("resume", t);
            // Any failure while resuming ends the sequence with CLOSE.
            dispatchState(showingTask, FeedAction.CLOSE);
        }
    }

    /**
     * With resumeAllowed false, a later screen-on broadcast does not resume; only an explicit
     * resume call sets it again.
     */
    public void pause() {
        try {
            paused = true;
            resumeAllowed = false;
            cancelTick();
            dispatchState(showingTask, FeedAction.STOP);
            onPaused();
        } catch (Throwable t) {
            Logger.logError("pause", t);
        }
    }

    private void registerScreenReceiver() {
        // Screen off pauses; screen on resumes only while resumeAllowed is true.
        screenReceiver = ScreenReceiver.register(getContext(), new ScreenReceiver.ScreenListener() {
            @Override
            public void onScreenChanged(boolean on) {
                if (!isDestroyed()) {
                    if (on) {
                        if (resumeAllowed) {
                            resume();
                        }
                    } else {
                        pause();
                    }
                }
            }
        });
    }

    private void unregisterScreenReceiver() {
        try {
            getContext().unregisterReceiver(screenReceiver);
            screenReceiver = null;
        } catch (Exception e) {
            Logger.logError("unRegisterReceiver", e);
        }
    }

    /**
     * True when nothing is downloading or queued; CLOSE is sent only if nothing is ready or
     * showing either, otherwise the show loop sends it later.
     */
    private boolean checkDownloadsDone() {
        Logger.logDebug("downloadEnd", "downloadEnd");
        if (currentTask == null && ArrayUtil.isEmpty(downloadQueue)) {
            Logger.logDebug("downloadEnd", "downloadEnd.current==true");
            // 发送通知
            if (ArrayUtil.isEmpty(readyTasks) && showingTask == null) {
                Logger.logDebug("downloadEnd", "downloadEnd==true");
                dispatchState(null, FeedAction.CLOSE);
            }
            return true;
        }
        return false;
    }

    protected boolean isPaused() {
        return paused;
    }

    /**
     * isDestroyed is set first so that callbacks arriving during or after teardown, download
     * results included, return early.
     */
    public void release() {
        isDestroyed = true;
        unregisterScreenReceiver();
        resumeAllowed = false;
        downloadQueue.clear();
        currentTask = null;
        readyTasks.clear();
        showingTask = null;
        cancelTick();
        callbackListener = null;
        setProgressListener(null);
        setStateListener(null);
        timerText = null;
        skipView = null;
    }

    protected boolean isDestroyed() {
        return isDestroyed;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case timerMessage:
                //reschedule
                scheduleTick(false);
                tickCountdown();

                if (!advanceTick(showingTask)) {
                    elapsed++;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (lastLeft != left || lastTop != top
                || lastRight != right || lastBottom != bottom) {
            lastLeft = left;
            lastTop = top;
            lastRight = right;
            lastBottom = bottom;
            onLayoutChanged(lastRight - lastLeft, lastBottom - lastTop);
        }
    }

    /**
     * skipThreshold uses the skipDelay current at this call, so setSkipDelay, for example through
     * attachView, must come first for the delay to count.
     */
    public TimerLayout setTotalTime(int seconds) {
        totalTime = seconds;
        skipThreshold = totalTime - skipDelay;
        setTimerHomeVisibility(false);

        //set visibility later at updateTimer()
        return this;
    }

    private void setTimerHomeVisibility(boolean vis) {
        if (timerContainer != null) {
            timerContainer.setVisibility(vis ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Replaces the stock timer children with a custom view and rebinds timerText and skipView by
     * the given ids; with no container nothing changes, not even the skip delay.
     */
    public TimerLayout attachView(View view, int timer, int skip, int delay) {
        if (timerContainer != null) {
            // Attach custom view
            if (view != null) {
                timerContainer.removeAllViews();
                timerText = null;
                if (skipView != null) {
                    // origin listener also applied to skip view, remove it before attach
                    skipView.setOnClickListener(null);
                    skipView = null;
                }
                timerContainer.addView(view);
                loadTimerView(this, timer);
                loadSkipView(this, skip);
            }
            // enable skip or not
            setSkipDelay(delay);
        }
        return this;
    }

    public void setTimerCloseVisibility(int visible) {
        if (closeView != null) {
            closeView.setVisibility(visible);
        }
    }

    public void setTimerVisibility(int visible) {
        if (timerText != null) {
            timerText.setVisibility(visible);
        }
    }

    /**
     * A negative delay turns skipping off and stores 0; zero or more turns it on.
     */
    protected final void setSkipDelay(int skipDelay) {
        if (skipDelay >= 0) {
            this.skipAllowed = true;
            this.skipDelay = skipDelay;
        } else {
            this.skipAllowed = false;
            this.skipDelay = 0;
        }
    }

    enum MediaType {
        IMAGE,
        VIDEO,
        IMAGE_VIDEO,
        UNKNOWN
    }

    /**
     * Tracks which files of currentTask are still missing; both downloads of one item report here,
     * and the item moves to readyTasks once both flags are set.
     */
    private class DownloadCallback implements ConfigManager.DownloadListener {
        private boolean imageDone = false;
        private boolean videoDone = false;

        DownloadCallback() {
            configure(true, true);
        }

        DownloadCallback configure(boolean needImage, boolean needVideo) {
            this.imageDone = !needImage;
            this.videoDone = !needVideo;
            return this;
        }

        @Override
        public void onError(DownloadEvent.DownloadError error) {
            if (!isDestroyed()) {
                // The failed item is dropped: CERROR is sent, and the next queued item starts.
                dispatchState(currentTask, FeedAction.CERROR);
                boolean downloadFinished = checkDownloadsDone();
                if (!downloadFinished) {
                    currentTask = null;
                    startDownload();
                }
            }
        }

        @Override
        public void onSuccess(DownloadEvent.DownloadSuccess success) {
            if (isDestroyed() || currentTask == null) {
                return;
            }
            // The finished URL is matched against the item's URLs and replaced with success.path,
            // which requires the item to be an AdPlan.AdItemImpl.
            if (TextUtils.equals(success.url, currentTask.getImageUrl())) {
                ((AdPlan.AdItemImpl) currentTask).setImageUrl(success.path);
                imageDone = true;
            } else if (TextUtils.equals(success.url, currentTask.getLandingPage())) {
                ((AdPlan.AdItemImpl) currentTask).setLandingPage(success.path);
                videoDone = true;
            }

            // Single-file items get here on their first success, because configure already marked
            // the other file as done.
            if (imageDone && videoDone) {
                queueForShow(currentTask);
                currentTask = null;
                startDownload();
            }
        }
    }
    //endregion
}
