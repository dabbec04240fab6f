package com.yixia.liveshow;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yixia.base.bean.DeviceBean;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.LoopbackApplication;
import standin.server.ServerState;
import tv.garvoza.base.bean.MemberBean;

/** Shared steps of the shell's tests: a logged-in member of the stand-in, waiting, screen texts. */
final class ShellTestSupport {

    private ShellTestSupport() {
    }

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Starts the activity as Android would; closeAll destroys it (and so unregisters its listeners). */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    static void closeAll() {
        for (ActivityController<?> c : OPENED) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished
            }
        }
        OPENED.clear();
    }

    static ServerState state() {
        return LoopbackApplication.server().state();
    }

    /** A new member of the stand-in, logged in on the app as the login screen leaves it. */
    static long logIn(String mobile) {
        JsonObject fields = new JsonObject();
        fields.addProperty("mobile", mobile);
        long id = state().createMember(fields).get("memberid").getAsLong();
        logIn(id);
        return id;
    }

    /** The stand-in's member, logged in on the app as the login screen leaves it. */
    static void logIn(long id) {
        JsonObject login = state().login(id);
        MemberBean member = new MemberBean();
        member.setMemberid(id);
        member.setAccesstoken(login.get("accesstoken").getAsString());
        member.setNickname(state().member(id).get("nickname").getAsString());
        MemberBean.login(member);
        DeviceBean.getInstance().setAccessToken(member.getAccesstoken());
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", done.call());
    }

    static void texts(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
