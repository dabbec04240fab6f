package tv.garvoza.play;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.google.gson.JsonObject;
import com.yixia.base.util.CacheStore;
import com.yixia.base.util.PreferenceHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.ApiServer;
import standin.server.AppHosts;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.network.ApiRequest;

/** Shared steps of the live room's tests: a fresh API stand-in per test and its members. */
public final class PlayTestSupport {

    private PlayTestSupport() {
    }

    /** A new API stand-in (the test stops it) with the app's stores and requests pointed at it. */
    public static ApiServer startServer() throws Exception {
        ApiServer server = ApiServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        PreferenceHelper.init(app);
        CacheStore.init(app);
        ApiRequest.init(app);
        AppHosts.pointAt(server, app);
        return server;
    }

    /** Logs the member in, as the account code does after a login reply. */
    public static void logIn(ApiServer server, long memberId) {
        MemberBean bean = new MemberBean();
        bean.setMemberid(memberId);
        bean.setAccesstoken(server.state().login(memberId).get("accesstoken").getAsString());
        // the name and picture a gift or comment message carries
        bean.setNickname(server.state().member(memberId).get("nickname").getAsString());
        bean.setAvatar(server.state().member(memberId).get("avatar").getAsString());
        MemberBean.login(bean);
    }

    /** A new member of the stand-in, logged in; its id. */
    public static long logInNewMember(ApiServer server) {
        long id = server.state().createMember(new JsonObject()).get("memberid").getAsLong();
        logIn(server, id);
        return id;
    }

    /** Starts the screen that an intent names, as the manifest resolves it (an alias starts its target). */
    public static Activity start(Intent intent) throws Exception {
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        String screen = info.targetActivity != null ? info.targetActivity : info.name;
        return Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), intent).setup().get();
    }
}
