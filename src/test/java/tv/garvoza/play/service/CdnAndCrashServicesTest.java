package tv.garvoza.play.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import com.yixia.base.util.PreferenceHelper;

import standin.server.ApiServer;
import standin.server.RouteArea;
import standin.server.Routes;
import standin.server.routes.PlayRoutes;
import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.play.net.AdUrlRequester;

/** Picking a CDN server for the stream, uploading crash logs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CdnAndCrashServicesTest {

    private ApiServer server;
    private PlayRoutes routes;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
        for (RouteArea area : Routes.AREAS) {
            if (area instanceof PlayRoutes) {
                routes = (PlayRoutes) area;
            }
        }
        app = RuntimeEnvironment.getApplication();
        PreferenceHelper.init(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void getNgbServer_storesTheCdnNodesThePlayerResolves() throws Exception {
        // The app config names the HTTP-DNS servers; here the loopback stand-in.
        APPConfigBean config = APPConfigBean.getInstance();
        config.setAliNgbIps(new ArrayList<>(Collections.singletonList(server.hostPort())));
        APPConfigBean.save(config);
        routes.setCdnNodes("alcdn.live.example", Arrays.asList("10.0.0.7", "10.0.0.8"));
        final String prefix = "http://alcdn.live.example/live/";

        Intent intent = new Intent(app, GetNGBServer.class);
        intent.putStringArrayListExtra("urls", new ArrayList<>(Collections.singletonList(prefix)));
        Robolectric.buildService(GetNGBServer.class, intent).create().startCommand(0, 1);

        final AdUrlRequester requester = new AdUrlRequester(app);
        waitFor(() -> requester.resolve(prefix) != null);
        assertArrayEquals(new String[]{"10.0.0.7", "10.0.0.8"}, requester.resolve(prefix));

        // A node the player failed on is dropped; the next one is used.
        requester.reportFailure(prefix, "10.0.0.7");
        assertArrayEquals(new String[]{"10.0.0.8"}, new AdUrlRequester(app).resolve(prefix));
        requester.reportFailure(prefix, "10.0.0.8");
        assertNull(new AdUrlRequester(app).resolve(prefix));
    }

    @Test
    public void playerResolvesTheCdnNodesOfGetNgbServersLaterRound() throws Exception {
        APPConfigBean config = APPConfigBean.getInstance();
        config.setAliNgbIps(new ArrayList<>(Collections.singletonList(server.hostPort())));
        APPConfigBean.save(config);
        routes.setCdnNodes("alcdn.live.example", Arrays.asList("10.0.0.7"));
        final String prefix = "http://alcdn.live.example/live/";
        Intent intent = new Intent(app, GetNGBServer.class);
        intent.putStringArrayListExtra("urls", new ArrayList<>(Collections.singletonList(prefix)));
        Robolectric.buildService(GetNGBServer.class, intent).create().startCommand(0, 1);
        // The player's requester has resolved the first round's node.
        final AdUrlRequester player = new AdUrlRequester(app);
        waitFor(() -> player.resolve(prefix) != null);
        assertArrayEquals(new String[]{"10.0.0.7"}, player.resolve(prefix));

        // A later round finds another node: the same requester now gives it.
        routes.setCdnNodes("alcdn.live.example", Arrays.asList("10.0.0.9"));
        Robolectric.buildService(GetNGBServer.class, intent).create().startCommand(0, 1);
        waitFor(() -> "10.0.0.9".equals(player.resolve(prefix)[0]));
        assertArrayEquals(new String[]{"10.0.0.9"}, player.resolve(prefix));
    }

    @Test
    public void uploadCrashServer_sendsEachLogToTheCollectorAndDeletesIt() throws Exception {
        UploadCrashServer.crashHost = server.hostPort();
        File dir = new File(app.getFilesDir(), "c_crash");
        assertTrue(dir.mkdirs() || dir.isDirectory());
        final File log = new File(dir, "crash-1.txt");
        try (FileWriter w = new FileWriter(log)) {
            w.write("java.lang.IllegalStateException: boom");
        }

        Robolectric.buildService(UploadCrashServer.class).create();

        waitFor(() -> !log.exists());
        assertFalse(log.exists());
        assertEquals("java.lang.IllegalStateException: boom", routes.crashLogs().get("crash-1.txt"));
    }
}
