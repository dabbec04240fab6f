package tv.garvoza.play.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import standin.server.ApiServer;
import tv.garvoza.play.PlayTestSupport;
import tv.garvoza.play.api.ApiConfigRequest;

/** The app's H5 address cache (ApiConfigRequest), the device data sent at sign-up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigAndDeviceInfoTest {

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = PlayTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void apiConfig_savesTheServersPageAddresses() throws Exception {
        // As the splash screen asks for it.
        new ApiConfigRequest(app).requestConfig();
        for (int i = 0; i < 100 && ApiConfigRequest.getPopcoinShowStatus(app).isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        Map<String, String> urls = ApiConfigRequest.getGroupUrls(app);
        assertEquals(server.baseUrl() + "/res/group_faq.html", urls.get("group_faq"));
        assertEquals(server.baseUrl() + "/res/group_list.html", urls.get("group_list"));
        assertEquals("0", ApiConfigRequest.getPopcoinShowStatus(app));
    }

    @Test
    public void deviceInfo_mergesTheStoredLocationWithLiveReadings() {
        HardwareDataStore.getInstance(app).saveLocation("39.9", "116.4");
        Map<String, String> info = new DeviceInfoCollector(app).collect();
        assertEquals("39.9", info.get("lat"));
        assertEquals("116.4", info.get("lon"));
        assertTrue(Long.parseLong(info.get("t")) > 0);
        assertTrue(info.containsKey("boot"));
        assertTrue("stats SDK reading", info.containsKey("resett"));
    }
}
