package com.valvivio.sensetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sensetime.sensear.AudienceClient;
import com.sensetime.sensear.AudienceMaterialRender;
import com.sensetime.sensear.LogReporter;
import com.sensetime.sensear.MaterialRender;
import com.sensetime.sensear.MaterialService;
import com.sensetime.sensear.network.ApiClient;
import com.valvivio.sensetime.audience.AudienceClientManager;
import com.valvivio.sensetime.callback.ActionCallback;
import com.valvivio.sensetime.callback.ReadyCallback;
import com.valvivio.sensetime.callback.ResultCallback;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.Callable;

import standin.server.ApiServer;
import standin.server.AppHosts;
import standin.server.RouteArea;
import standin.server.Routes;
import standin.server.routes.SenseArRoutes;

/** AR SDK jobs against the loopback API stand-in (its sensear routes). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SenseFacadeTest {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static SenseArRoutes routes() {
        for (RouteArea a : Routes.AREAS) {
            if (a instanceof SenseArRoutes) {
                return (SenseArRoutes) a;
            }
        }
        throw new AssertionError("no sensear routes");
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

    private static boolean called(String prefix) {
        synchronized (routes().calls) {
            for (String c : routes().calls) {
                if (c.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void arJobs_authorizeWatchRenderPredownloadClearAndLogUpload() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        AppHosts.pointAt(server, app);
        final boolean[] inited = {false};
        // SDK authorize (PlayLiveFragment.initSenseEngine)
        assertFalse(SenseFacade.initSense(app, new ActionCallback() {
            @Override
            public void onAction() {
                inited[0] = true;
            }
        }));
        await(() -> inited[0]);
        assertTrue(SenseFacade.isActivated());
        assertEquals(SenseArRoutes.APP_KEY, ApiClient.appKey);

        // The audience client is allowed ("live" in the client lists) and watches
        final AudienceClient[] client = {null};
        AudienceClientManager.getInstance().init(app, new ResultCallback() {
            @Override
            public void onResult(AudienceClient c) {
                client[0] = c;
            }
        });
        AudienceClientManager.getInstance().watchBroadcast("10001");
        assertNotNull(client[0]);
        assertEquals(client[0], MaterialService.getInstance().getClient());
        await(() -> called("/sensear/v2/fans/enter") && called("/sensear/v2/admatch"));
        // the audience ad the server matched to the request's ad type is fetched
        await(() -> MaterialService.getInstance().isCached(app, material("f-ad-1")));

        // The renderer is made from the model and renders once GL is up
        final boolean[] ready = {false};
        SenseFacade.initAudienceRender(app, new ReadyCallback() {
            @Override
            public void onReady() {
                ready[0] = true;
            }
        });
        await(() -> ready[0]);
        AudienceMaterialRender renderer = SenseFacade.getRenderer();
        assertNotNull(renderer);
        renderer.initGLResource();
        assertEquals(MaterialRender.RenderResult.RENDER_SUCCESS,
                renderer.render(1, new byte[16], 16, new byte[16], MaterialRender.PixelFormat.values()[0]));

        // Pre-download the materials of the list into the cache
        SenseFacade.preDownloadMaterials("10001");
        await(() -> MaterialService.getInstance().isCached(app, material("f-1"))
                && MaterialService.getInstance().isCached(app, material("f-2")));

        // Clear the AR cache (SettingActivity.cleanCache)
        MaterialService.getInstance().release(app);
        assertFalse(MaterialService.getInstance().isCached(app, material("f-1")));

        // Log collection is on as the authorize reply configured it; a day-old log file is
        // uploaded to the log server
        assertTrue(LogReporter.isEnabled());
        LogReporter.reportErrorCode(7);
        await(() -> LogReporter.currentLogDir != null && LogReporter.listLogFiles(LogReporter.currentLogDir) != null
                && !LogReporter.listLogFiles(LogReporter.currentLogDir).isEmpty());
        // every queued log write done before the files are dated back (a later write re-dates them)
        LogReporter.executor.submit(() -> { }).get();
        for (File f : LogReporter.listLogFiles(LogReporter.currentLogDir)) {
            f.setLastModified(System.currentTimeMillis() - 2L * 24 * 3600 * 1000);
        }
        ApiClient.getInstance().uploadCachedLogs();
        await(() -> !routes().logUploads.isEmpty());
    }

    /** Activates the SDK and makes and configures the audience client, as AudienceClientManager.init/watchBroadcast do. */
    private AudienceClient activatedAudienceClient(Application app) throws Exception {
        AppHosts.pointAt(server, app);
        SenseFacade.initSense(app, null);
        await(SenseFacade::isActivated);
        AudienceClient client = new AudienceClient(app);
        client.appKey = ApiClient.appKey;
        MaterialService.getInstance().configureClient(com.sensetime.sensear.ArClientBase.ClientType.Audience, client);
        return client;
    }

    @Test
    public void watchTime_isSavedAgainInASecondWatchAfterAnAcknowledgedEnd() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        AudienceClient client = activatedAudienceClient(app);
        final android.content.SharedPreferences times = app.getSharedPreferences("audience_inline_time", 0);
        client.startWatching("20001");
        await(() -> times.contains("20001"));
        // the server acknowledges the end, so the stored time is cleared
        client.endWatching();
        await(() -> !times.contains("20001"));
        // the next watch stores its time again
        client.startWatching("20002");
        await(() -> times.contains("20002"));
        client.endWatching();
    }

    @Test
    public void watchTime_isSavedWhenTheEnterReplyCarriesNoData() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        AudienceClient client = activatedAudienceClient(app);
        // the server answers the enter with a success status and no data
        server.routes().raw("/nodata/sensear/v2/fans/enter", call -> standin.server.Reply.raw(
                "{\"status\":\"\"}".getBytes("UTF-8"), "application/json"));
        com.sensetime.sensear.constant.ApiKeys.BASE_URL = server.baseUrl() + "/nodata";
        final android.content.SharedPreferences times = app.getSharedPreferences("audience_inline_time", 0);
        try {
            client.startWatching("20003");
            await(() -> times.contains("20003"));
        } finally {
            com.sensetime.sensear.constant.ApiKeys.BASE_URL = server.baseUrl();
            client.endWatching();
        }
    }

    @Test
    public void licence_withoutTheLicenceAssetIsNotActivated() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SenseFacade.checkLicense(app);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LicenseCheckManager.getInstance().isInitialized());
        assertTrue("a failed check can be retried", LicenseCheckManager.getInstance().isLicensed());
    }

    @Test
    public void filterStyle_isSavedInTheSensetimePrefs() {
        Application app = RuntimeEnvironment.getApplication();
        com.valvivio.sensetime.prefs.FilterStylePrefs.saveFilterStyle(app, "soft");
        assertEquals("soft", app.getSharedPreferences("sensetime_sp", 0).getString("LIVE_ROOM_FILTER_STYLE", null));
    }

    private static com.sensetime.sensear.MaterialInfo material(String fileId) {
        com.sensetime.sensear.MaterialInfo m = new com.sensetime.sensear.MaterialInfo();
        m.materialFileId = fileId;
        return m;
    }
}
