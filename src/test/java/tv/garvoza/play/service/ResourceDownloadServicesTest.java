package tv.garvoza.play.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.yixia.base.util.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.ApiServer;
import standin.server.Handler;
import standin.server.Reply;
import tv.garvoza.base.util.FileCleaner;
import tv.garvoza.base.util.FileNameUtil;
import tv.garvoza.play.PlayTestSupport;

/** Background downloads: the room's effect pictures and an ad video. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceDownloadServicesTest {

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = PlayTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // the preferences outlive a test: each starts with no effects version stored
        PreferenceHelper.getInstance().putLong("webpresVersion", -1L);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 150 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
    }

    @Test
    public void webpServer_unpacksTheEffectsOnceAVersion() throws Exception {
        final File dir = new File(new FileCleaner().getDirectory(app), "webpres");
        Robolectric.buildService(DownLoadWebpServer.class).create().startCommand(0, 1);
        waitFor(() -> new File(dir, "effects_3.webp").isFile());
        assertTrue(new File(dir, "effects_1.webp").isFile());
        assertEquals(1, PreferenceHelper.getInstance().getLong("webpresVersion", -1L));

        // The same version again: nothing is fetched.
        int fetched = count("/webpres/");
        Robolectric.buildService(DownLoadWebpServer.class).create().startCommand(0, 2);
        waitFor(() -> count("/audio/host/file") >= 2);
        Thread.sleep(200);
        assertEquals(fetched, count("/webpres/"));
    }

    @Test
    public void webpServer_fetchesAgainAfterAFailedDownload() throws Exception {
        final Handler zip = server.routes().find("/webpres/*").handler;
        final AtomicInteger tries = new AtomicInteger();
        server.routes().raw("/webpres/1.zip", call -> tries.getAndIncrement() == 0
                ? Reply.raw(new byte[0], "text/plain").httpStatus(503) : zip.handle(call));
        Robolectric.buildService(DownLoadWebpServer.class).create().startCommand(0, 1);
        waitFor(() -> tries.get() > 0);
        Thread.sleep(200);
        final File effect = new File(new File(new FileCleaner().getDirectory(app), "webpres"), "effects_3.webp");
        Robolectric.buildService(DownLoadWebpServer.class).create().startCommand(0, 2);
        waitFor(() -> PreferenceHelper.getInstance().getLong("webpresVersion", -1L) == 1);
        assertTrue(effect.isFile());
    }

    @Test
    public void adServer_savesTheVideoInItsFolderOnly() throws Exception {
        String url = server.baseUrl() + "/play_ad/intro.mp4";
        Intent intent = new Intent(app, DownLoadPlayADServer.class).putExtra("url", url).putExtra("file", "ad");
        Robolectric.buildService(DownLoadPlayADServer.class, intent).create().startCommand(0, 1);
        final File video = new File(new File(new FileCleaner().getDirectory(app), "ad"),
                FileNameUtil.getNameFromUrl(url) + ".mp4");
        waitFor(video::isFile);
        assertTrue(video.isFile());

        // A folder name leading outside the app's folder is refused.
        Intent outside = new Intent(app, DownLoadPlayADServer.class).putExtra("url", url).putExtra("file", "../escape");
        Robolectric.buildService(DownLoadPlayADServer.class, outside).create().startCommand(0, 2);
        Thread.sleep(300);
        assertFalse(new File(new FileCleaner().getDirectory(app).getParentFile(), "escape").exists());
    }

    private int count(String pathPart) {
        int n = 0;
        for (String line : server.log()) {
            if (line.contains(pathPart)) {
                n++;
            }
        }
        return n;
    }
}
