package com.valvivio.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonObject;
import com.yixia.base.YiXiaSDK;
import com.yixia.base.bean.DeviceBean;
import com.yixia.base.network.KeyExchangeManager;
import com.yixia.base.util.CacheStore;
import com.yixia.base.util.PreferenceHelper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.ApiServer;
import standin.server.AppHosts;
import standin.server.LoopbackApplication;
import tv.garvoza.base.network.ApiRequest;
import tv.garvoza.base.bean.MemberBean;

/** Loopback servers and a logged-in member for the tests that run against the stand-ins (IM, gifts, link chat, live, games). */
public final class ImTestSupport {

    public static ApiServer api;

    private ImTestSupport() {
    }

    /** The API stand-in (one per test run) with the app pointed at it (the long link and the other stand-ins run already). */
    public static synchronized ApiServer servers() throws Exception {
        // the test JVM's API stand-in (the one the Robolectric plugin points the app at)
        api = LoopbackApplication.server();
        // what the Application's onCreate sets up (BasicApplication)
        PreferenceHelper.init(RuntimeEnvironment.getApplication());
        CacheStore.init(RuntimeEnvironment.getApplication());
        ApiRequest.init(RuntimeEnvironment.getApplication());
        AppHosts.pointAt(api, RuntimeEnvironment.getApplication());
        // the session key the splash screen exchanges before any request
        KeyExchangeManager.getInstance().isReady();
        return api;
    }

    /** Logs the seed member in, as the account code does after a login reply. */
    public static void login(long memberId) {
        JsonObject login = api.state().login(memberId);
        String token = login.get("accesstoken").getAsString();
        MemberBean member = new MemberBean();
        member.setMemberid(memberId);
        member.setAccesstoken(token);
        MemberBean.login(member);
        YiXiaSDK.setMemberAndToken(String.valueOf(memberId), token);
        DeviceBean.getInstance().setDeviceId("device-" + memberId);
    }

    /** Fresco as the Application starts it (no native libraries under Robolectric). */
    public static void initFresco() {
        if (!Fresco.hasBeenInitialized()) {
            Application app = RuntimeEnvironment.getApplication();
            app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getPath();
            Fresco.initialize(app);
        }
    }

    /** Runs the main looper until the condition holds (30 s at most). */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // the app's delayed posts (here and on its worker looper) run on the clock Robolectric keeps
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
