package com.yixia.liveshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.yixia.base.AppConstants;
import com.yixia.base.bean.DeviceBean;
import com.yixia.base.network.ApiConfig;
import com.yixia.base.network.KeyExchangeManager;
import com.yixia.base.util.CacheStore;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.libs.android.SXBaseApplication;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The host creates the manifest's Application and its start work is done (named here, since
 * robolectric.properties gives other tests a loopback subclass of it). LoopbackHostsPlugin points
 * the SDK stack at the loopback API stand-in before the start, so the start's key exchange goes
 * there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.yixia.liveshow.Application.class)
public class ApplicationStartTest {

    @Test
    public void startsTheManifestApplication() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(com.yixia.liveshow.Application.class, app.getClass());
        assertSame(app, SXBaseApplication.getApplication());

        // preferences and cache (main process), EventBus, image loader
        assertNotNull(PreferenceHelper.getInstance());
        assertNotNull(CacheStore.getInstance());
        assertTrue(EventBus.getDefault().isRegistered(app));
        assertTrue(Fresco.hasBeenInitialized());

        // constants and device info
        assertEquals("1.0.0", AppConstants.appVersion);
        assertEquals("http://", ApiConfig.baseUrl);
        assertNotNull(DeviceBean.getInstance().getDeviceId());
        assertFalse(DeviceBean.getInstance().toString().isEmpty());
    }

    @Test
    public void startKeyExchangeReachesTheStandIn() {
        assertTrue(KeyExchangeManager.getInstance().isReady());
        String cached = CacheStore.getInstance().get("yxs.k", "{}");
        assertTrue(cached, cached.contains("\"s\""));
        String log = LoopbackHostsPlugin.server().log().toString();
        assertTrue(log, log.contains("/rpcagent/hands/shake"));
    }
}
