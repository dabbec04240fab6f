package com.valvivio.im;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.yixia.base.YiXiaSDK;
import com.yixia.base.bean.DeviceBean;
import com.yzb.msg.server.LongLinkServer;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.server.ApiServer;
import standin.server.AppHosts;
import tv.garvoza.base.bean.MemberBean;

/** Loopback servers and a logged-in member for the IM, gift and link-chat tests. */
final class ImTestSupport {

    static ApiServer api;

    private ImTestSupport() {
    }

    /** The API stand-in (one per test run) with the app pointed at it, and the long-link stand-in. */
    static synchronized ApiServer servers() throws Exception {
        if (api == null) {
            api = ApiServer.start(0);
        }
        AppHosts.pointAt(api, RuntimeEnvironment.getApplication());
        LongLinkServer.shared();
        return api;
    }

    /** Logs the seed member in, as the account code does after a login reply. */
    static void login(long memberId) {
        JsonObject login = api.state().login(memberId);
        String token = login.get("accesstoken").getAsString();
        MemberBean member = new MemberBean();
        member.setMemberid(memberId);
        member.setAccesstoken(token);
        MemberBean.login(member);
        YiXiaSDK.setMemberAndToken(String.valueOf(memberId), token);
        DeviceBean.getInstance().setDeviceId("device-" + memberId);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
