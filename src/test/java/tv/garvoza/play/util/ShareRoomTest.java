package tv.garvoza.play.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.yixia.base.network.KeyExchangeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.server.ApiServer;
import tv.garvoza.base.bean.CoverBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.LiveShareBean;
import tv.garvoza.play.PlayTestSupport;

import static org.robolectric.Shadows.shadowOf;

/** Sharing the room: share texts from the server, links from the app config, the sharer's id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareRoomTest {

    private ApiServer server;
    private long viewer;

    @Before
    public void setUp() throws Exception {
        server = PlayTestSupport.startServer();
        KeyExchangeManager.getInstance().isReady();
        viewer = PlayTestSupport.logInNewMember(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void shareTextsNameTheAnchorAndLinksCarryTheSharer() throws Exception {
        LiveBean live = new LiveBean();
        live.setScid("room-10001");
        live.setMemberid(10001);
        live.setNickname("Anchor Alpha");
        CoverBean cover = new CoverBean();
        cover.setB(server.baseUrl() + "/res/cover/room-10001.png");
        live.setCovers(cover);
        // The config request carries the device data the app keeps (here a saved location).
        HardwareDataStore.getInstance(RuntimeEnvironment.getApplication()).saveLocation("39.9", "116.4");
        ShareHelper helper = new ShareHelper(live, RuntimeEnvironment.getApplication(), 2);
        LiveShareBean share = null;
        // The app config may need a second try while the session keys are being set up.
        for (int attempt = 0; attempt < 3 && share == null; attempt++) {
            helper.refresh();
            for (int i = 0; i < 150 && (share = helper.getLiveShare()) == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(10);
            }
        }
        assertNotNull(server.log().toString(), share);
        assertEquals("Anchor Alpha is live: Evening quiz", share.getWeiXinFriendContent());
        assertTrue(share.getTargetUrl(), share.getTargetUrl().startsWith(server.baseUrl() + "/res/play.html"));
        assertTrue(share.getTargetUrl(), share.getTargetUrl().endsWith("memberid=" + Long.toString(viewer, 36)));

        // The turn room moves on to the next anchor: the share waits for that live's own texts.
        LiveBean next = new LiveBean();
        next.setScid("room-10002");
        next.setNickname("Anchor Beta");
        next.setCovers(cover);
        helper.setLiveBean(next);
        for (int i = 0; i < 150 && helper.getLiveShare() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertEquals("Anchor Beta is live: Songs live", helper.getLiveShare().getWeiXinFriendContent());
    }
}
