package tv.garvoza.base.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;

import com.valvivio.framework.report.NetworkReporter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.ApiServer;
import standin.server.AppHosts;
import standin.server.RouteArea;
import standin.server.Routes;
import standin.server.routes.BaseRoutes;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * The start sets up the network-error reporter on the API host; once the server allows
 * reports, a failed legacy call is reported with its URL, parameters and device fields.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkReporterStartTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
        AppHosts.pointAt(server, RuntimeEnvironment.getApplication());
        // the reporter is a process-wide singleton; a new start would build it afresh
        Field instance = NetworkReporter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static BaseRoutes routes() {
        for (RouteArea area : Routes.AREAS) {
            if (area instanceof BaseRoutes) {
                return (BaseRoutes) area;
            }
        }
        throw new AssertionError("BaseRoutes not listed");
    }

    @Test
    public void failedCallIsReportedAfterTheServerAllowsIt() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        int before = routes().networkErrors().size();
        app.initReporters();
        for (int i = 0; i < 200 && !server.log().contains("POST /api/can_send.osp -> raw"); i++) {
            Thread.sleep(25);
        }
        assertTrue(server.log().contains("POST /api/can_send.osp -> raw"));
        Thread.sleep(100);

        final boolean[] finished = {false};
        final boolean[] success = {true};
        JsonApiRequest<Object> request = new JsonApiRequest<Object>() {
            @Override
            public void onRequestResult(String result) {
            }

            @Override
            public void onFinish(boolean result, String msg, Object obj) {
                finished[0] = true;
                success[0] = result;
            }

            @Override
            public String getPath() {
                return "/no/such/route";
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("liveid", "42");
        request.startRequest(params);
        for (int i = 0; i < 200 && (!finished[0] || routes().networkErrors().size() == before); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(finished[0]);
        assertFalse(success[0]);
        List<Map<String, String>> reports = routes().networkErrors();
        assertEquals(before + 1, reports.size());
        Map<String, String> report = reports.get(reports.size() - 1);
        assertEquals(request.getRequestUrl(), report.get("url"));
        assertTrue(report.get("params").contains("\"liveid\":\"42\""));
        assertEquals(Build.MODEL, report.get("model"));
    }
}
