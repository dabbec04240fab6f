package com.yixia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Pair;

import com.yixia.sdk.ad.AdResponse;
import com.yixia.sdk.ad.Size;
import com.yixia.sdk.api.AdConfigManager;
import com.yixia.sdk.callback.AdCallback;
import com.yixia.sdk.callback.ListCallback;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.ApiServer;
import standin.server.AppHosts;
import standin.server.RouteArea;
import standin.server.Routes;
import standin.server.routes.AdSdkRoutes;

/** Ad jobs against the ad routes of the loopback API stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class AdSdkTest {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static AdSdkRoutes routes() {
        for (RouteArea a : Routes.AREAS) {
            if (a instanceof AdSdkRoutes) {
                return (AdSdkRoutes) a;
            }
        }
        throw new AssertionError("no ad routes");
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        AppHosts.pointAt(server, app);
        return app;
    }

    @Test
    public void configRefresh_thenHomeHeaderAd() throws Exception {
        Application app = app();
        // The SDK config (yxt id/version) comes from the config route and is kept
        // (Initializer.initialize -> AdConfigManager.getInstance(context), the step taken here)
        AdConfigManager.getInstance(app);
        await(() -> AdConfigManager.getInstance().getYxtIdAndVersion() != null);
        Pair<String, String> ids = AdConfigManager.getInstance().getYxtIdAndVersion();
        assertEquals(AdSdkRoutes.YXT_ID, ids.first);

        // HomeFragment's header ad (VideoAd, position 504)
        final List<AdResponse.AdItem> got = new ArrayList<>();
        new VideoAd(app, "50", "504", Size.of(375, 296), new ListCallback() {
            @Override
            public void onAds(List<AdResponse.AdItem> ads) {
                got.addAll(ads);
            }
        }).loadAd(1);
        await(() -> !got.isEmpty());
        assertTrue(got.get(0).getImageUrl().endsWith("/res/ad-504.png"));

        // no ad for an unknown position: the failure callback (HomeFragment names it onNoAd)
        final int[] noAd = {0};
        new VideoAd(app, "50", "1", Size.of(375, 296), new ListCallback() {
            @Override
            public void onAds(List<AdResponse.AdItem> ads) {
            }

            @Override
            public void onNoAd(int code) {
                noAd[0] = code;
            }
        }).loadAd(1);
        await(() -> noAd[0] != 0);
        assertEquals(1000106, noAd[0]);
    }

    /** Robolectric reads image files through java.io.FileDescriptor internals (JDK 17 module rules). */
    private static boolean javaIoOpen() throws Exception {
        Object base = Class.class.getMethod("getModule").invoke(Object.class);
        Object me = Class.class.getMethod("getModule").invoke(AdSdkTest.class);
        Class<?> module = Class.forName("java.lang.Module");
        return (Boolean) module.getMethod("isOpen", String.class, module).invoke(base, "java.io", me);
    }

    @Test
    public void splashAd_showsCountsDownAndCompletes() throws Exception {
        org.junit.Assume.assumeTrue("needs surefire argLine --add-opens java.base/java.io=ALL-UNNAMED", javaIoOpen());
        Application app = app();
        final List<String> events = new ArrayList<>();
        YXSplashAd splash = new YXSplashAd(app, "50", AdSdkRoutes.SPLASH_POS, Size.of(1080, 1920), new AdCallback() {
            public void onError(int code) { events.add("error " + code); }
            public void onReady() { events.add("ready"); }
            public void onShown() { events.add("shown"); }
            public void onAd(AdResponse.AdItem item) { events.add("click"); }
            public void onCompleted() { events.add("completed"); }
        });
        // as LiveShowSplashActivity starts it
        splash.setDuration(1.5f);
        splash.loadAd();
        await(() -> events.contains("shown"));
        assertEquals("ready", events.get(0));
        assertNotNull(splash.timer);
        // the 3 s countdown runs out: the splash completes
        for (int i = 0; i < 5 && !events.contains("completed"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(events.toString(), events.contains("completed"));
        await(() -> routes().events.contains("track imp ad-498"));
        splash.release();
    }
}
