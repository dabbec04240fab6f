package com.yixia.liveshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.live.activity.IndexActivity;
import com.yzb.msg.server.LongLinkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.server.LoopbackApplication;

/**
 * The README's start command: starts the program as Android would (the manifest's Application,
 * then its launcher activity), with the stand-in servers on loopback (robolectric.properties names
 * LoopbackApplication, the app's Application that starts them and points the app's hosts at them
 * first), prints the texts that each screen shows, and logs a member in on the login screen, which
 * leads to the home.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgramTest {

    @Test
    public void launcherActivityStartsAndShowsItsScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof LoopbackApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names a launcher activity", launch);
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // the splash's two permissions are granted
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ShadowLooper.idleMainLooper();
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("screen " + activity.getClass().getName() + " shows: " + texts);
        assertFalse(activity.isFinishing() && texts.isEmpty());

        // the splash's route: once its ad closes (at once here, where the ad can't be drawn) or
        // past its 3 s timeout, it opens the next screen (PrepareActivity, which goes on to the
        // login or the main screen)
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        Activity prepare = activity;
        Intent next = null;
        for (int step = 0; step < 2; step++) {
            prepare = activity;
            next = Shadows.shadowOf(activity).getNextStartedActivity();
            activity = next(next, texts);
        }

        // a member logs in on the login screen; its result takes the prepare screen on to the home,
        // whose IM long link and match socket reach their stand-ins
        final String phone = "13800138099";
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        activity.findViewById(R.id.tv_code).performClick();
        ShellTestSupport.waitFor(() -> LoopbackApplication.server().state().smsCode(phone) != null);
        ((EditText) activity.findViewById(R.id.et_code)).setText(LoopbackApplication.server().state().smsCode(phone));
        activity.findViewById(R.id.tv_login).performClick();
        ShellTestSupport.waitFor(activity::isFinishing);
        Shadows.shadowOf(prepare).receiveResult(next, Shadows.shadowOf(activity).getResultCode(), null);
        activity = next(Shadows.shadowOf(prepare).getNextStartedActivity(), texts);
        assertTrue(activity instanceof IndexActivity);
        ShellTestSupport.waitFor(() -> LongLinkServer.shared().sessionCount() > 0);
        String joined = LoopbackApplication.matchSocket().received.poll(10, TimeUnit.SECONDS);
        assertTrue(String.valueOf(joined), joined != null && joined.startsWith("joinroom(temp,"));
        assertEquals("[127.0.0.1]", LoopbackApplication.HOSTS_REACHED.toString());
    }

    /** Opens the screen the intent names and prints what it shows. */
    private static Activity next(Intent next, List<String> texts) throws Exception {
        System.out.println("next screen: " + next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        ShadowLooper.idleMainLooper();
        texts.clear();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("screen " + activity.getClass().getName() + " shows: " + texts);
        return activity;
    }

    private static void collectTexts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
