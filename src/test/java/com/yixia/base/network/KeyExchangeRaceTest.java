package com.yixia.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yixia.base.util.CacheStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import standin.server.LoopbackApplication;

/**
 * Key exchange on an empty key cache: the start's background renewal must not run a second
 * exchange after isReady() got a session, or requests sealed with the first key can't read their
 * replies. The background task is held until isReady() has returned (the order that lost).
 */
@RunWith(RobolectricTestRunner.class)
public class KeyExchangeRaceTest {

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void backgroundRenewalKeepsTheSessionIsReadyGot() throws Exception {
        settle(KeyExchangeManager.getInstance());
        Field instance = KeyExchangeManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        CacheStore.getInstance().put("yxs.k", "{}");

        final CountDownLatch readyDone = new CountDownLatch(1);
        RxJavaPlugins.setScheduleHandler(new Function<Runnable, Runnable>() {
            @Override
            public Runnable apply(final Runnable run) {
                return new Runnable() {
                    @Override
                    public void run() {
                        try {
                            readyDone.await(30, TimeUnit.SECONDS);
                        } catch (InterruptedException ignored) {
                        }
                        run.run();
                    }
                };
            }
        });
        KeyExchangeManager manager = KeyExchangeManager.getInstance();
        int shakesBefore = shakes();
        assertTrue(manager.isReady());
        String session = CacheStore.getInstance().get("yxs.k", "{}");
        readyDone.countDown();
        settle(manager);

        assertEquals(1, shakes() - shakesBefore);
        assertEquals(session, CacheStore.getInstance().get("yxs.k", "{}"));
    }

    /**
     * Session refresh: a request refused for a session the server no longer has (100401) is
     * resent after a new exchange with its own _secdata and a new _p/_s, and answered. The quiz's
     * team request (@ApiEndpoint, _secdata) as the team button sends it, and the app config the
     * rooms' share asks for (no signature: resent with its _secdata alone).
     */
    @Test
    public void aRequestRefusedForItsSessionIsAnsweredOnTheNewOne() throws Exception {
        KeyExchangeManager manager = KeyExchangeManager.getInstance();
        assertTrue(manager.isReady());
        settle(manager);
        Field lastCheck = KeyExchangeManager.class.getDeclaredField("lastCheckTime");
        lastCheck.setAccessible(true);
        lastCheck.set(manager, 0L);  // exchanged long ago
        int shakesBefore = shakes();
        LoopbackApplication.server().state().dropSession(standin.nativelib.LibYixia.getSession());
        tv.garvoza.base.bean.MemberBean member = new tv.garvoza.base.bean.MemberBean();
        member.setMemberid(10003);
        member.setAccesstoken(LoopbackApplication.server().state().login(10003).get("accesstoken").getAsString());
        tv.garvoza.base.bean.MemberBean.login(member);

        com.yixia.liveplay.net.api.team.GetMembersRequest request = new com.yixia.liveplay.net.api.team.GetMembersRequest();
        request.prepareParams();
        RequestManager.getInstance().enqueue(request);
        RequestManager.getInstance().enqueue(new tv.garvoza.play.request.AppConfigRequest());
        long end = System.currentTimeMillis() + 20000;
        while (!(LoopbackApplication.server().log().contains("POST /team/api_native/get_team_members -> 10000")
                && LoopbackApplication.server().log().contains("POST /common/api/config -> 1"))
                && System.currentTimeMillis() < end) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        java.util.List<String> log = LoopbackApplication.server().log();
        int refused = log.indexOf("POST /team/api_native/get_team_members -> 100401");
        assertTrue(log.toString(), refused >= 0 && log.indexOf("POST /team/api_native/get_team_members -> 10000") > refused);
        refused = log.indexOf("POST /common/api/config -> 100401");
        assertTrue(log.toString(), refused >= 0 && log.indexOf("POST /common/api/config -> 1") > refused);
        assertEquals(1, shakes() - shakesBefore);
    }

    /** Waits until the manager's background renewal (if any) has finished. */
    private static void settle(KeyExchangeManager manager) throws Exception {
        Field field = KeyExchangeManager.class.getDeclaredField("executor");
        field.setAccessible(true);
        ExecutorService executor = (ExecutorService) field.get(manager);
        if (executor != null) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get(30, TimeUnit.SECONDS);
        }
    }

    private static int shakes() {
        int n = 0;
        for (String line : LoopbackApplication.server().log()) {
            if (line.contains("/rpcagent/hands/shake")) {
                n++;
            }
        }
        return n;
    }
}
