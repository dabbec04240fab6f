package com.valvivio.statistics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.valvivio.framework.report.LogReporter;
import com.valvivio.statistics.util.TokenStore;
import com.yixia.base.log.LogHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import standin.server.ApiServer;
import standin.server.AppHosts;
import standin.server.RouteArea;
import standin.server.Routes;
import standin.server.routes.BaseRoutes;

/**
 * LogReporter.init (run by the start) makes ReportManager the reporter behind LogHelper. Its
 * service fetches the upload token; page events go to the local xlog file and are uploaded in a
 * batch, "now" events are posted at once.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsUploadTest {

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ApiServer.start(0);
        AppHosts.pointAt(server, app);
        // process-wide singletons from an earlier start: begin as a fresh process would
        clearStatic(ReportManager.class, "instance");
        Field token = TokenStore.class.getDeclaredField("token");
        token.setAccessible(true);
        token.set(TokenStore.getInstance(), null);
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private static BaseRoutes routes() {
        for (RouteArea area : Routes.AREAS) {
            if (area instanceof BaseRoutes) {
                return (BaseRoutes) area;
            }
        }
        throw new AssertionError("BaseRoutes not listed");
    }

    private void runService(Intent intent) {
        Robolectric.buildService(LogReportService.class, intent).create().startCommand(0, 1);
    }

    private static boolean anyLine(List<String> lines, String text) {
        for (String line : lines) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tokenThenImmediateAndBatchUploads() throws Exception {
        LogReporter.getInstance().init(app);
        Intent init = shadowOf(app).getNextStartedService();
        assertNotNull(init);
        runService(init);
        for (int i = 0; i < 200 && !TokenStore.getInstance().hasToken(app); i++) {
            Thread.sleep(25);
        }
        assertTrue(TokenStore.getInstance().hasToken(app));

        LogHelper.reportNow("app_project_log", "30000001", "");
        LogHelper.recordEvent("page", "20000001", "{\"k\":\"v\"}");
        File dir = new File(ReportManager.getInstance().getChannel());
        String[] files = dir.list();
        assertTrue(files != null && files.length > 0);

        runService(new Intent());
        for (int i = 0; i < 200 && !(anyLine(routes().statLines(), "\"eid\":\"20000001\"")
                && anyLine(routes().statLines(), "\"eid\":\"30000001\"")); i++) {
            Thread.sleep(25);
        }
        assertTrue(anyLine(routes().statLines(), "\"eid\":\"30000001\""));
        assertTrue(anyLine(routes().statLines(), "\"eid\":\"20000001\""));
        // the uploaded batch file is gone
        for (int i = 0; i < 100 && new File(dir, files[0]).exists(); i++) {
            Thread.sleep(25);
        }
        assertFalse(new File(dir, files[0]).exists());
    }
}
