/*
 * Shows a three-dot progress indicator: a 300 ms RxJava interval, observed on the main thread,
 * moves a highlight background across three child views found in an inflated layout.
 * startAnimation and stopAnimation create and dispose the timer. The attach and detach callbacks
 * pause the timer while the view is off the window and resume it on return, using restartOnAttach
 * to remember whether it was running. The step counter is never reset on restart, so resuming
 * continues the cycle instead of starting again from the left dot.
 */
package com.yixia.live.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.yixia.liveshow.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class FoundMatchingView extends LinearLayout {

    /**
     * Subscription of the current interval; stopAnimation disposes it but leaves the reference in
     * place.
     */
    private Disposable timer;
    private boolean restartOnAttach;
    /**
     * Cycle position. Values 1, 2 and 3 light the left, middle and right view. Value 4 is reset to
     * 0 without repainting, so the right view stays lit for two ticks (600 ms) and a full cycle
     * takes 1200 ms.
     */
    private int step;
    private View leftView, middleView, rightView;

    public FoundMatchingView(Context context) {
        super(context);
        initView(context);
    }

    public FoundMatchingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FoundMatchingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_find_matching_progress, this);
        findViews();
        initListeners();
    }

    private void initListeners() {

    }

    public void startAnimation() {
        // Disposes any earlier subscription first, so a second call cannot leave two intervals
        // running and doubling the speed.
        stopAnimation();
        // Observable.interval emits on RxJava's computation scheduler by default; observeOn moves
        // each tick to the main thread because the handler changes view backgrounds.
        timer = Observable.interval(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override public void accept(Long tick) throws Exception {
                        step++;
                        if (step == 1) {
                            leftView.setBackgroundResource(R.drawable.shap_round_progress_select);
                            middleView.setBackgroundResource(R.drawable.shap_round_progress_normal);
                            rightView.setBackgroundResource(R.drawable.shap_round_progress_normal);
                        } else if (step == 2) {
                            leftView.setBackgroundResource(R.drawable.shap_round_progress_normal);
                            middleView.setBackgroundResource(R.drawable.shap_round_progress_select);
                            rightView.setBackgroundResource(R.drawable.shap_round_progress_normal);
                        } else if (step == 3) {
                            leftView.setBackgroundResource(R.drawable.shap_round_progress_normal);
                            middleView.setBackgroundResource(R.drawable.shap_round_progress_normal);
                            rightView.setBackgroundResource(R.drawable.shap_round_progress_select);
                        } else {
                            step = 0;
                        }
                    }
                });
    }

    public void stopAnimation() {
        // Clearing the flag here means an explicit stop while detached also cancels the resume on
        // the next attach.
        restartOnAttach = false;
        if (timer != null) {
            timer.dispose();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (restartOnAttach) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The running state must be read before stopAnimation, which disposes the timer and clears
        // restartOnAttach; assigning the flag afterwards is what preserves it.
        boolean running = timer != null && !timer.isDisposed();
        stopAnimation();
        restartOnAttach = running;
        super.onDetachedFromWindow();
    }

    private void findViews() {
        leftView = findViewById(R.id.view_left);
        middleView = findViewById(R.id.view_middle);
        rightView = findViewById(R.id.view_right);
    }
}
