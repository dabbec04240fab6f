package com.valvivio.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.valvivio.framework.report.AppUsageTracker;
import com.yixia.base.log.LogHelper;
import com.yixia.base.report.SuccessTipsListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The start's ActivityTracker posts foreground/background events, the Application
 * hands them to AppUsageTracker, and going to the background after at least a second in front
 * logs the active seconds (event 30000002).
 */
@RunWith(RobolectricTestRunner.class)
public class AppUsageTimingTest {

    private final List<String> events = new ArrayList<>();

    @After
    public void restoreReporter() {
        LogHelper.setReporter(ReportManager.getInstance());
    }

    @Test
    public void backgroundAfterActiveSecondsLogsTheTime() throws Exception {
        Field instance = AppUsageTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        LogHelper.setReporter(new SuccessTipsListener() {
            public void logEvent(String pageName, String eventId, String extend) {
                events.add("page " + eventId);
            }

            public void logEventWithoutPage(String pageName, String eventId, String extend) {
                events.add(eventId + " " + extend);
            }

            public void reportEvent(String apiName, String eventId, String extend) {
                events.add("now " + eventId);
            }

            public void reportEventWithoutPage(String apiName, String eventId, String extend) {
                events.add(eventId);
            }

            public void uploadLogs(Context context) {
            }
        });

        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        screen.pause().stop();
        assertTrue(events.isEmpty());

        screen.restart().resume();
        Thread.sleep(1100);
        screen.pause().stop();
        assertEquals(1, events.size());
        assertEquals("30000002 {\"interval\":\"1\"}", events.get(0));
        screen.destroy();
    }
}
