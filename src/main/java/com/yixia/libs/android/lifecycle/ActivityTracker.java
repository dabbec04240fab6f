/*
 * Lifecycle callback that works out foreground and background changes from counts of started and
 * stopped activities and posts each change on the default EventBus. The constructor resets all
 * four static counters and posts INITIALIZATION. onActivityStopped posts BACKGROUND once stops
 * equal starts, and onActivityStarted posts FOREGROUND only after that, when starts pass stops
 * again.
 */
package com.yixia.libs.android.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

/**
 * 监控所有 activities，并发送前后台切换事件
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Starts false, so no FOREGROUND event is posted until a BACKGROUND one has been.
     */
    private boolean inBackground;

    private static int resumedCount;
    private static int pausedCount;
    private static int startedCount;
    private static int stoppedCount;

    public ActivityTracker() {
        postInitEvent();
    }

    private void postInitEvent() {
        resumedCount = 0;
        pausedCount = 0;
        startedCount = 0;
        stoppedCount = 0;
        LifecycleEvent event = new LifecycleEvent();
        event.setState(LifecycleEvent.Stage.INITIALIZATION);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++startedCount;
        // Trace: A starts (1 started, 0 stopped); A opens B, and B starts (2,0) before A stops
        // (2,1), so no background; Home stops B (2,2) and posts BACKGROUND; returning starts B
        // (3,2) and posts FOREGROUND.
        if (inBackground && isForeground()) {
            inBackground = false;
            LifecycleEvent event = new LifecycleEvent();
            event.setState(LifecycleEvent.Stage.FOREGROUND);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ++resumedCount;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ++pausedCount;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ++stoppedCount;
        if (isAllStopped()) {
            inBackground = true;
            LifecycleEvent event = new LifecycleEvent();
            event.setState(LifecycleEvent.Stage.BACKGROUND);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public static boolean isForeground() {
        return startedCount > stoppedCount;
    }

    public static boolean isAllStopped() {
        return startedCount == stoppedCount;
    }
}
