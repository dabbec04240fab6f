package com.yixia.liveshow;

import static com.yixia.liveshow.ShellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.yixia.base.util.ChannelHelper;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.libs.android.cache.DataCache;
import com.yixia.liveshow.controllers.activity.LiveShowSplashActivity;
import com.yixia.liveshow.utils.HomeLivingCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.network.ApiRequest;

/** Start (splash, permission gate, SDK setup and prefetch, route; the other version's splash, which a link opens, too) and silent first-install login. */
@RunWith(RobolectricTestRunner.class)
public class SplashJobsTest {

    @After
    public void closeScreens() throws Exception {
        ShellTestSupport.closeAll();
        setChannel(null);
    }

    /** The install channel as a channel build's manifest would give it. */
    private static void setChannel(String channel) throws Exception {
        Field f = ChannelHelper.class.getDeclaredField("channel");
        f.setAccessible(true);
        f.set(null, channel);
    }

    private static void grantStartPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void splashSetsUpPrefetchesAndOpensPrepare() throws Exception {
        MemberBean.logout();
        grantStartPermissions();
        final LiveShowSplashActivity splash = ShellTestSupport.open(LiveShowSplashActivity.class, null);
        waitFor(() -> HomeLivingCache.homeLivingAdvanceInfo != null);
        assertTrue(HomeLivingCache.homeLivingAdvanceInfo.isSuccess());
        assertEquals(3, HomeLivingCache.homeLivingAdvanceInfo.getData().getAdvanceList().size());
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.yixia.liveshow.controllers.activity.PrepareActivity", next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(SdkSetup.shareSdksReady);
        assertNotNull(ApiRequest.deviceToken);
        // the PK invite's share texts are cached for the games (zhw_invite_config)
        waitFor(() -> com.yixia.base.util.PreferenceHelper.getInstance().getString("gameShareInfo", "").contains("invites you to a PK"));
    }

    @Test
    public void refusedPermissionsAskAgain() {
        LiveShowSplashActivity splash = ShellTestSupport.open(LiveShowSplashActivity.class, null);
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        // without the two permissions the gate asks for them instead of moving on
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());
        splash.onRequestPermissionsResult(1,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void firstLaunchOfTheXktvChannelLogsInSilently() throws Exception {
        MemberBean.logout();
        setChannel("xktv");
        DataCache.getInstance().putData("IS_APP_FIRST_INSTALL", "");
        grantStartPermissions();
        final LiveShowSplashActivity splash = ShellTestSupport.open(LiveShowSplashActivity.class, null);
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        waitFor(splash::isFinishing);
        // the splash moves on at once where its ad can't be drawn; the login it started goes on
        waitFor(MemberBean::isLogin);
        assertEquals("1", DataCache.getInstance().getData("IS_APP_FIRST_INSTALL"));
    }

    @Test
    public void otherVersionsSplashPrefetchesTheShopAndOpensPrepareWithTheLink() throws Exception {
        // a link while the app is not running: the router opens this splash with the link
        com.yixia.live.activity.ArouseActivity router = ShellTestSupport.open(com.yixia.live.activity.ArouseActivity.class,
                new Intent().setData(android.net.Uri.parse("liveshow://jump?type=3&dataStr=10002")));
        Intent intent = shadowOf(router).getNextStartedActivity();
        assertEquals("com.yixia.live.activity.SplashActivity", intent.getComponent().getClassName());
        com.yixia.live.activity.SplashActivity splash = ShellTestSupport.open(com.yixia.live.activity.SplashActivity.class, intent);
        waitFor(() -> PreferenceHelper.getInstance().getString("popCoinShop", "").endsWith("/res/coin_shop.html"));
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.yixia.liveshow.controllers.activity.PrepareActivity", next.getComponent().getClassName());
        assertEquals(intent.getData(), next.getData());
        assertTrue(splash.isFinishing());
    }
}
