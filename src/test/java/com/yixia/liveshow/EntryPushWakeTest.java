package com.yixia.liveshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.yixia.live.activity.IndexActivity;
import com.yixia.liveplay.activity.AnswerActivity;
import com.yixia.liveshow.controllers.activity.AppPushActivity;
import com.yixia.liveshow.controllers.activity.PrepareActivity;
import com.yixia.liveshow.controllers.activity.appawake.AppAwakeActivity;
import com.yixia.liveshow.controllers.activity.LoginActivity;
import com.yixia.liveshow.receiver.JPushReceiver;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.socket.QuizSocketServer;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.network.ApiRequest;

/** Logged-in entry goes to IndexActivity, a login on entry uploads the push token; push open routed to AppPushActivity; web deep-link wake-up: liveshow://jump is routed like a push. */
@RunWith(RobolectricTestRunner.class)
public class EntryPushWakeTest {

    @After
    public void closeScreens() {
        ShellTestSupport.closeAll();
    }

    @Test
    public void deepLinkOpensPushRouteWithTypeAndData() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("liveshow://jump?type=26&dataStr=abc"));
        AppAwakeActivity awake = ShellTestSupport.open(AppAwakeActivity.class, view);
        Intent next = shadowOf(awake).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AppPushActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("liveshow_push_action", next.getAction());
        assertEquals("26", next.getStringExtra("t"));
        assertEquals("abc", next.getStringExtra("d"));
    }

    /** A live-show push (type 1) opens the quiz room of the show its host runs. */
    @Test
    public void liveShowPushOpensTheRunningShow() throws Exception {
        ShellTestSupport.logIn("13800000007");
        standin.server.routes.QuizRoutes.show("quiz-9", "round-9");
        Intent push = new Intent("liveshow_push_action").putExtra("t", "1").putExtra("d", "quiz-9");
        final AppPushActivity route = ShellTestSupport.open(AppPushActivity.class, push);
        ShellTestSupport.waitFor(() -> shadowOf(route).peekNextStartedActivityForResult() != null);
        Intent show = shadowOf(route).getNextStartedActivityForResult().intent;
        assertEquals(com.yixia.liveplay.activity.AnswerActivity.class.getName(), show.getComponent().getClassName());
        com.yixia.liveplay.bean.LiveBean live = (com.yixia.liveplay.bean.LiveBean) show.getSerializableExtra("liveBean");
        assertEquals("round-9", live.getScrid());
    }

    @Test
    public void openedPushRoutesToPushActivity() {
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        opened.putExtra(JPushInterface.EXTRA_EXTRA, "{\"t\":\"0\",\"d\":\"http://127.0.0.1/x\"}");
        new JPushReceiver().onReceive(RuntimeEnvironment.getApplication(), opened);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AppPushActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("t"));
        assertEquals("http://127.0.0.1/x", next.getStringExtra("d"));
    }

    @Test
    public void loggedInEntryOpensIndex() {
        ShellTestSupport.logIn("13800000005");
        PrepareActivity prepare = ShellTestSupport.open(PrepareActivity.class, new Intent());
        Intent next = shadowOf(prepare).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginOnEntryUploadsThePushToken() throws Exception {
        MemberBean.logout();
        // the splash's SDK setup: the push SDK registers and its broadcast gives the device token
        SdkSetup.initSdks(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();
        final String token = JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
        assertEquals(token, ApiRequest.deviceToken);

        PrepareActivity prepare = ShellTestSupport.open(PrepareActivity.class, new Intent());
        Intent login = shadowOf(prepare).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        final long me = ShellTestSupport.logIn("13800000006");
        shadowOf(prepare).receiveResult(login, Activity.RESULT_OK, new Intent());
        ShellTestSupport.waitFor(() -> ShellTestSupport.state().member(me).has("device_tokens"));
        assertEquals(token, ShellTestSupport.state().member(me).getAsJsonObject("device_tokens").get("jpush").getAsString());
    }

    @Test
    public void answerPushOpensTheQuizOnTheAnswerSocket() throws Exception {
        ShellTestSupport.logIn("13800000007");
        Intent push = new Intent("liveshow_push_action").putExtra("t", "32").putExtra("d", "quiz-32");
        AppPushActivity pushed = ShellTestSupport.open(AppPushActivity.class, push);
        ShellTestSupport.open(AnswerActivity.class, shadowOf(pushed).getNextStartedActivityForResult().intent);
        ShellTestSupport.waitFor(() -> QuizSocketServer.shared().joined("/answer", "quiz-32") == 1);
    }

    /** A profile push (type 200) for a member the server doesn't know closes the push screen. */
    @Test
    public void profilePushForAnUnknownMemberClosesThePushScreen() throws Exception {
        long me = ShellTestSupport.logIn("13800000009");
        ShellTestSupport.open(IndexActivity.class, new Intent());
        Intent push = new Intent("liveshow_push_action").putExtra("t", "200").putExtra("d", String.valueOf(me + 100000));
        final AppPushActivity route = ShellTestSupport.open(AppPushActivity.class, push);
        ShellTestSupport.waitFor(route::isFinishing);
    }
}
