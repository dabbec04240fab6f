package tv.garvoza.play.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.request.AllGiftRequest;
import com.valvivio.gift.repository.GiftDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.server.ApiServer;
import standin.server.Handler;
import standin.server.Reply;
import tv.garvoza.play.PlayTestSupport;

/** The room starts DownloadGiftServer; it fetches the gift list and unpacks each gift's animation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadGiftServerTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = PlayTestSupport.startServer();
        // A fresh process has no gift list version yet (other tests in this JVM may have set it).
        AllGiftRequest.giftVersion = -1;
        // The gift database is one per process; a test before this one opened it in its own app.
        java.lang.reflect.Field db = GiftDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadsAndUnpacksEachGiftAnimation() throws Exception {
        server.state().gift(4).addProperty("webpurl", server.baseUrl() + "/gift_res/4.zip");
        Application app = RuntimeEnvironment.getApplication();

        // As ChatFragment starts it when a live room opens.
        Intent intent = new Intent(app, DownloadGiftServer.class);
        intent.putExtra("id", "room-10001");
        Robolectric.buildService(DownloadGiftServer.class, intent).create().startCommand(0, 1);

        GiftDatabase db = GiftDatabase.getInstance(app);
        GiftBean rocket = null;
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            rocket = db.queryById(4);
            // The stored row keeps the unpacked folder in place of the download URL.
            if (rocket != null && rocket.getWebpurl() != null && !rocket.getWebpurl().startsWith("http")) {
                break;
            }
            Thread.sleep(50);
        }
        assertNotNull("gift list stored " + server.log(), rocket);
        File frames = new File(rocket.getWebpurl());
        assertTrue(new File(frames, "1.webp").isFile());
        assertEquals(3, frames.list().length);
        assertTrue(server.log().toString(), server.log().contains("GET /gift_res/4.zip -> raw"));
    }

    /** An archive cut short fails to unpack: the next process start fetches the gift again. */
    @Test
    public void giftThatFailsToUnpackIsFetchedAgain() throws Exception {
        ByteArrayOutputStream cut = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(cut)) {
            zip.putNextEntry(new ZipEntry("1.webp"));
            zip.write(new byte[4096]);
        }
        final Handler whole = server.routes().find("/gift_res/*").handler;
        final AtomicInteger tries = new AtomicInteger();
        server.routes().raw("/gift_res/cut/4.zip", call -> tries.getAndIncrement() == 0
                ? Reply.raw(Arrays.copyOf(cut.toByteArray(), 36), "application/zip") : whole.handle(call));
        server.state().gift(4).addProperty("webpurl", server.baseUrl() + "/gift_res/cut/4.zip");
        Application app = RuntimeEnvironment.getApplication();
        for (int start = 1; start <= 2; start++) {
            AllGiftRequest.giftVersion = -1;
            Robolectric.buildService(DownloadGiftServer.class).create().startCommand(0, start);
            for (int i = 0; i < 100 && tries.get() < start; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            Thread.sleep(300);
        }
        File frames = new File(GiftDatabase.getInstance(app).queryById(4).getWebpurl());
        assertEquals(3, frames.list().length);
    }
}
