package com.yixia.libs.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.yixia.libs.android.cache.DataCache;
import com.yixia.libs.android.controller.ActivityStack;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.libs.android.log.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Base library jobs on the started app: local debug log file, key/value cache,
 * screen stack and crash handling.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseLibsJobsTest {

    @Test
    public void debugLogIsWrittenToTheLogFolder() throws Exception {
        Logger.logInfoWithTag("BaseLibsJobsTest", "debug-log-line");
        File dir = new File(Environment.getExternalStorageDirectory(), "liveshow/xlog");
        String text = "";
        for (int i = 0; i < 50 && !text.contains("debug-log-line"); i++) {
            Thread.sleep(100);
            File[] files = dir.listFiles();
            text = "";
            if (files != null) {
                for (File f : files) {
                    assertTrue(f.getName(), f.getName().endsWith(".txt"));
                    text += new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                }
            }
        }
        assertTrue(text, text.contains("debug-log-line"));
    }

    @Test
    public void dataCacheKeepsValuesOnceTheAppIsSet() {
        DataCache cache = DataCache.getInstance();
        assertNull(cache.getData("RED_POCKET_OPEN"));
        assertEquals("0", cache.getDataOrDefault("RED_POCKET_OPEN", "0"));
        cache.putData("RED_POCKET_OPEN", "1");
        assertTrue(cache.hasData("RED_POCKET_OPEN"));
        assertEquals("1", cache.getData("RED_POCKET_OPEN"));
    }

    @Test
    public void finishAllClosesEveryPushedScreen() {
        ActivityStack stack = ActivityStack.getInstance();
        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        Activity second = Robolectric.buildActivity(Activity.class).create().get();
        stack.pushActivity(first);
        stack.pushActivity(second);
        assertEquals(second, stack.getTopActivity());

        stack.finishAll();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        assertEquals(0, stack.getActivityCount());
    }

    /** A shell screen on the base template. */
    public static class ShellScreen extends SXBaseActivity {
        final StringBuilder order = new StringBuilder();

        @Override
        protected void initData() {
            order.append("data,");
        }

        @Override
        protected void initViews() {
            order.append("views,");
        }

        @Override
        protected void initListeners() {
            order.append("listeners");
        }
    }

    @Test
    public void shellScreensRunTheTemplateAndLeaveTheStackOnDestroy() {
        ActivityController<ShellScreen> controller = Robolectric.buildActivity(ShellScreen.class).setup();
        ShellScreen screen = controller.get();
        assertEquals("data,views,listeners", screen.order.toString());
        assertEquals(screen, ActivityStack.getInstance().getTopActivity());
        int count = ActivityStack.getInstance().getActivityCount();
        controller.pause().stop().destroy();
        assertEquals(count - 1, ActivityStack.getInstance().getActivityCount());
    }

    @Test
    public void rotatedShellScreenStaysOpenAndOnceOnTheStack() {
        ActivityController<ShellScreen> controller = Robolectric.buildActivity(ShellScreen.class).setup();
        ShellScreen before = controller.get();
        int count = ActivityStack.getInstance().getActivityCount();
        controller.recreate();
        assertFalse(before.isFinishing());
        assertFalse(controller.get().isFinishing());
        assertEquals(controller.get(), ActivityStack.getInstance().getTopActivity());
        assertEquals(count, ActivityStack.getInstance().getActivityCount());
    }

    @Test
    public void uncaughtBackgroundErrorsOnlyPrint() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertNotSame(CrashHandler.getInstance(), handler);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("background failure");
            }
        });
        t.start();
        t.join();
        assertFalse(t.isAlive());
    }
}
