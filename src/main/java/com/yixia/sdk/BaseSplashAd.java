/*
 * Adds splash behaviour to the view ad: a load timeout driven by a Handler message, a countdown
 * timer view supplied by subclasses, an optional loading view, and attachment to a host container.
 * A subclass arms the timeout with scheduleTimeout and cancels it once the ad is ready or closed.
 * If the message fires first, timedOut is set and error 1000304 is reported. The skipped flag
 * records a pause, so a timer created after pause() can be held straight away. release tears down
 * the timeout, the timer and the container link.
 */
package com.yixia.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.yixia.common.util.Logger;
import com.yixia.sdk.ad.Size;
import com.yixia.sdk.callback.AdCallback;
import com.yixia.sdk.widget.TimerLayout;

/**
 * <b>Description:</b>开屏广告基类
 */
public abstract class BaseSplashAd extends BaseViewAd {
    protected ViewGroup container;
    protected View loadingView;
    protected TimerLayout timer;
    /**
     * 内部用的handler事件响应
     */
    private Handler handler;
    /**
     * 加载超时消息
     */
    private final int timeoutMsg = 100;


    /**
     * Default splash length in milliseconds; also the initial timeout used by loadAd().
     */
    protected final int maxDuration = 3000;
    /**
     * 开屏时间
     */
    protected int duration = maxDuration;
    /**
     * 记录加载超时标签
     */
    protected boolean timedOut = false;

    /**
     * 记录倒计时是否被暂停
     */
    protected boolean skipped = false;

    /**
     * A custom timer view, its timer text and skip view ids, and the skip delay, for attachView
     */
    protected int timerTextId = -1;
    protected int skipViewId = -1;
    protected int skipDelay = -1;
    protected View customTimerView;
    protected boolean timerPending = false;

    public BaseSplashAd(@NonNull Context context, String posId, String code, Size size, AdCallback listener) {
        super(context, posId, code, size, listener);
        loadingView = new ProgressBar(getContext());
        // Handler(Callback) binds to the looper of the constructing thread, so the view must be
        // built on a thread with a looper, normally the main thread.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                boolean result = true;
                switch (msg.what) {
                    case timeoutMsg:
                        // Removes any other queued copies of the timeout message before flagging
                        // it, so one schedule raises one timeout.
                        cancelTimeout();
                        timedOut = true;
                        onNoAd(1000304);
                        break;
                    default:
                        result = false;
                        break;
                }
                return result;
            }
        });
    }

    /**
     * 最短0.5秒
     *
     * @param duration 秒
     */
    public BaseSplashAd setDuration(float duration) {
        // Input is in seconds and stored in milliseconds, truncated: 2.5 gives 2500, 0.2 is raised
        // to 0.5 and gives 500, and 1.2345 gives 1234.
        if (duration < 0.5f) {
            duration = 0.5f;
        }
        this.duration = (int) (duration * 1000);
        return this;
    }


    public BaseSplashAd setLoadingView(View loading) {
        removeLoadingView();
        loadingView = loading;
        if (loadingView != null) {
            try {
                ViewGroup.LayoutParams lp = loadingView.getLayoutParams();
                // Keeps the loading view's own width and height when it already has layout params,
                // otherwise wraps content, and centres it in this view.
                int width = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.width;
                int height = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height;
                this.addView(loadingView, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
            } catch (Exception e) {
                Logger.logError("addLoadingView.addLoadingView", e);
            }
        }
        return this;
    }


    @Override
    public void release() {
        super.release();
        // Must run before handler is nulled, since cancelTimeout does nothing on a null handler
        // and a queued timeout would otherwise stay pending.
        cancelTimeout();
        handler = null;
        try {
            if (timer != null) {
                timer.release();
                timer = null;
            }
            if (container != null) {
                container.removeView(this);
                container = null;
            }
            this.removeAllViews();
        } catch (Throwable e) {
            Logger.logError("destroy", e);
        }
    }

    public void resume() {
        if (!isReleased()) {
            // Clears the flag so that a timer created after this call starts running; after
            // release, resume does nothing.
            skipped = false;
            if (timer != null) {
                timer.resume();
            }
        }
    }

    /** Holds the countdown (a timer made later starts held, see pauseTimer) until resume. */
    public void pause() {
        skip();
    }

    public void skip() {
        skipped = true;
        if (timer != null) {
            timer.pause();
        }
    }

    protected void pauseTimer() {
        if (timer != null) {
            timer.pause();
        }
    }


    protected final void scheduleTimeout(long delay) {
        // After release the handler is null and no timeout is scheduled.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(timeoutMsg, delay);
        }
    }

    protected final void cancelTimeout() {
        if (handler != null) {
            handler.removeMessages(timeoutMsg);
        }
    }

    protected final void showTimer() {
        // Runs at most once per pending request: the flag is cleared before attachView, so an
        // attach that throws is logged and not retried.
        if (timerPending && timer != null) {
            try {
                timerPending = false;
                timer.attachView(customTimerView, timerTextId, skipViewId, skipDelay);
            } catch (Throwable e) {
                Logger.logError("userTimerView", e);
            }
        }
    }

    protected final void removeLoadingView() {
        if (loadingView != null) {
            try {
                removeView(loadingView);
            } catch (Exception e) {
                Logger.logError("addLoadingView.removeView", e);
            }
        }
    }

    protected final void attachToContainer() {
        if (container != null) {
            container.addView(this);
        }
    }
}
