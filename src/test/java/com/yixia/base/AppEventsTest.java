package com.yixia.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.yixia.base.bean.DeviceBean;
import com.yixia.base.bean.event.NetworkStatusEventBean;
import com.yixia.common.util.NetworkInfo2;
import com.yixia.common.util.NetworkMonitor;
import com.yixia.libs.android.lifecycle.LifecycleEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-wide events the start registers: foreground/background from the activity tracker
 * and the network type from the connectivity receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class AppEventsTest {

    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onLifecycle(LifecycleEvent event) {
        events.add(event.getState());
    }

    @Subscribe
    public void onNetwork(NetworkStatusEventBean event) {
        events.add(event.getStatus());
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void leavingAndReturningPostsBackgroundThenForeground() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).create().start().resume();
        screen.pause().stop();
        screen.restart().start().resume();
        assertEquals("[BACKGROUND, FOREGROUND]", events.toString());
    }

    @Test
    public void connectivityChangePostsTheNetworkType() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[MOBILE]", events.toString());

        // the application's own subscriber refreshes the device's network type in the background
        for (int i = 0; i < 50 && DeviceBean.getInstance().getNetwork() == null; i++) {
            Thread.sleep(20);
        }
        assertEquals(new com.yixia.base.util.NetworkUtil(app).getNetworkType(), DeviceBean.getInstance().getNetwork());
    }

    @Test
    public void wifiDroppingWhileMobileIsOffPostsNoNetwork() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        for (NetworkInfo.State wifi : new NetworkInfo.State[]{NetworkInfo.State.CONNECTED, NetworkInfo.State.DISCONNECTED}) {
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.valueOf(wifi.name()), ConnectivityManager.TYPE_WIFI, 0, true, wifi));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[WIFI, NON]", events.toString());
    }

    @Test
    public void networkMonitorTellsItsObserversTheConnection() throws Exception {
        final List<NetworkInfo2> seen = new ArrayList<>();
        NetworkMonitor.getInstance(RuntimeEnvironment.getApplication()).addListener(new NetworkMonitor.ConnectionObserver() {
            @Override
            public void onNetworkInfo(NetworkInfo2 data) {
                seen.add(data);
            }
        });
        for (int i = 0; i < 50 && seen.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, seen.size());
        assertEquals(true, seen.get(0).isConnected());
    }
}
