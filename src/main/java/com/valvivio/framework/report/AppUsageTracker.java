/*
 * Tracks foreground sessions of the app and reports them through LogHelper: event 30000001 for a
 * launch, and 30000002 with the seconds spent active. onAppStart stamps the first launch once.
 * onAppPause reports the active span and records when the app left. onAppResume restarts the
 * active clock and reports a new launch when the app was away for more than 30 seconds. The three
 * hooks share launchTime, activeTime and pauseTime, where 0 means unset, and they are synchronized
 * on the instance.
 */
package com.valvivio.framework.report;

import android.support.annotation.NonNull;

import com.yixia.base.log.LogHelper;
import com.valvivio.statistics.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用的使用状态
 */

public class AppUsageTracker {
    /**
     * Set once by onAppStart and never cleared here, so later onAppStart calls return at once.
     */
    private long launchTime;
    /**
     * Wall-clock start of the current active span, or 0 while none is running.
     */
    private long activeTime;
    /**
     * Time the app went to the background, or 0 while in the foreground or before any pause.
     */
    private long pauseTime;


    private static volatile AppUsageTracker instance = null;



    private AppUsageTracker() {
    }

    public static AppUsageTracker getInstance() {
        if (instance == null) {
            synchronized (AppUsageTracker.class) {
                instance = new AppUsageTracker();
            }
        }
        return instance;
    }

    public void reportAppLaunch() {
        Logger.debug("recordAppLunch");
        LogHelper.reportNow("app_project_log","30000001","");
    }

    public synchronized void onAppStart() {
        if (launchTime != 0) {
            return;
        }

        // Both clocks start together, so the first pause measures its span from launch.
        launchTime = activeTime = System.currentTimeMillis();
    }

    public synchronized void onAppResume() {
        // Restarts the active clock only after onAppPause cleared it. A repeated resume keeps the
        // earlier start.
        if (activeTime == 0) {
            activeTime = System.currentTimeMillis();
        }

        if (pauseTime == 0) {
            return;
        }

        // a long stay in the background counts as a new launch
        long interval = System.currentTimeMillis() - pauseTime;
        // Example: a resume 45000 ms after the pause is over 30000, so a launch is reported. A
        // 20000 ms gap reports nothing.
        if (interval > 30 * 1000) {
            Logger.debug("interval  : " + interval);
            reportAppLaunch();
        }

        // Clearing pauseTime lets the next onAppPause record a fresh moment.
        pauseTime = 0;
    }

    public synchronized void onAppPause() {
        // track activeTimeStamp
        if (activeTime != 0) {
            long activeTimeStamp = System.currentTimeMillis() - activeTime;
            // Spans under a second are not reported. The value is in whole seconds, so 2500 ms
            // sends interval "2".
            if(activeTimeStamp>=1000){
                LogHelper.report("app_project_log","30000002",JsonEncoder.getInstance().toJson(buildIntervalParams(activeTimeStamp / 1000)));
            }
            activeTime = 0;
            Logger.debug("activeTimestamp : " + activeTimeStamp + "");
        }

        // 用户切到了后台，记录暂停时间
        if (pauseTime == 0) {
            // Only the first pause since the last resume is kept, so repeated pauses don't shorten
            // the measured time away.
            pauseTime = System.currentTimeMillis();
        }
    }

    @NonNull
    private static Map<String, String> buildIntervalParams(long interval) {
        Map<String, String> params = new HashMap<>();
        params.put("interval", String.valueOf(interval));
        return params;
    }
}
