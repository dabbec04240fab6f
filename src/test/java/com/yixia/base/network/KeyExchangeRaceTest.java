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
 * B3 key exchange on an empty key cache: the start's background renewal must not run a second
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
