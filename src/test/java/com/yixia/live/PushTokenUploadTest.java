package com.yixia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.yixia.account.AccountManager;
import com.yixia.account.bean.response.YXLoginBean;
import com.yixia.base.bean.DeviceBean;
import com.yixia.base.network.BaseRequest;
import com.yixia.base.network.KeyExchangeManager;
import com.yixia.base.util.CacheStore;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.live.share.PushTokenRegister;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.server.ApiServer;
import standin.server.AppHosts;
import standin.server.LoopbackApplication;
import tv.garvoza.base.bean.MemberBean;
import tv.yixia.login.bean.MemberBeanConverter;

/**
 * Push tokens: the tokens the push services left are sent once to the account service
 * (user/logic/sync_device); an unchanged set is not sent again (gap 5: the last sent set is read
 * from the store it is written to), unless forced.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTokenUploadTest {

    private static int syncs(ApiServer server) {
        int n = 0;
        for (String line : server.log()) {
            if (line.contains("/user/logic/sync_device")) {
                n++;
            }
        }
        return n;
    }

    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    private static void awaitSyncs(ApiServer server, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (syncs(server) < count && System.currentTimeMillis() < end) {
            idle(50);
        }
    }

    @Test
    public void tokensAreSentOnceUnlessForced() throws Exception {
        ApiServer server = LoopbackApplication.server();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceHelper.init(app);
        CacheStore.init(app);
        AppHosts.pointAt(server, app);
        KeyExchangeManager.getInstance().isReady();
        DeviceBean.getInstance().setDeviceId("push-token-device");
        final YXLoginBean[] login = new YXLoginBean[1];
        AccountManager.getInstance().loginWithTicket(null, new BaseRequest.Callback<YXLoginBean>() {
            @Override
            public void onSuccess(YXLoginBean data) {
                login[0] = data;
            }

            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onComplete() {
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (login[0] == null && System.currentTimeMillis() < end) {
            idle(50);
        }
        MemberBean.login(MemberBeanConverter.update(MemberBeanConverter.covert(login[0]), login[0]));
        CacheStore.getInstance().put("PUSH_JIGUANG", "jg-token-1");
        int before = syncs(server);

        PushTokenRegister.uploadPushTokens(false);
        awaitSyncs(server, before + 1);
        assertEquals(before + 1, syncs(server));
        assertEquals("jg-token-1", server.state().member(login[0].getMemberid())
                .getAsJsonObject("device_tokens").get("1").getAsString());

        PushTokenRegister.uploadPushTokens(false);
        idle(500);
        assertEquals(before + 1, syncs(server));

        PushTokenRegister.uploadPushTokens(true);
        awaitSyncs(server, before + 2);
        assertTrue(syncs(server) == before + 2);
    }

    /** An upload that fails (no server) leaves the set unsent, so the next call sends it. */
    @Test
    public void aFailedUploadIsSentAgainOnTheNextCall() throws Exception {
        ApiServer server = LoopbackApplication.server();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceHelper.init(app);
        CacheStore.init(app);
        AppHosts.pointAt(server, app);
        KeyExchangeManager.getInstance().isReady();
        CacheStore.getInstance().put("PUSH_JIGUANG", "jg-token-2");
        int before = syncs(server);

        AppHosts.pointAt("127.0.0.1:1", null);
        PushTokenRegister.uploadPushTokens(false);
        idle(1500);
        AppHosts.pointAt(server, app);
        assertEquals(before, syncs(server));

        PushTokenRegister.uploadPushTokens(false);
        awaitSyncs(server, before + 1);
        assertEquals(before + 1, syncs(server));
    }
}
