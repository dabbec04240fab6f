/*
 * Turns connectivity-change broadcasts into EventBus NetworkStatusEventBean events: MOBILE when
 * only mobile is connected, WIFI when only wifi is, NON when neither is. The two last-state fields
 * live on the receiver instance and are used to drop repeated broadcasts. Other actions, a missing
 * permission on API 23+, a null ConnectivityManager, or a null wifi or mobile NetworkInfo all
 * return before any state change or event.
 */
package com.yixia.base.receiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Build;

import com.yixia.base.bean.event.NetworkStatusEventBean;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络状态广播接收器
 */
public class NetworkInfoReceiver extends BroadcastReceiver {
    /**
     * 记录上一次状态
     */
    private State lastState;
    /**
     * Wifi state from the last broadcast that got past the duplicate check; paired with lastState,
     * which holds the mobile state.
     */
    private State lastWifiState;

    @Override
    public void onReceive(Context context, Intent intent) {
        // 判断是否网络变化广播事件
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) return;
        // 6.0以上需要权限
        if (Build.VERSION.SDK_INT >= 23 &&
                context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) !=
                        PackageManager.PERMISSION_GRANTED)
            return;
        // 当前网络状态
        State wifiState = null;
        State mobileState = null;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return;
        // 获取wifi网络
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A device that reports no wifi NetworkInfo returns here on every broadcast and so gets no
        // events from this receiver; the same holds for mobile below.
        if (networkInfo == null) return;
        wifiState = networkInfo.getState();
        // 获取GPRS网络
        networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo == null) return;
        mobileState = networkInfo.getState();
        // A broadcast whose mobile and wifi states both match the last ones is dropped. The
        // no-network branch stores DISCONNECTED, so a following DISCONNECTED mobile state with the
        // same wifi state is dropped too.
        if (lastState != null && mobileState == lastState && wifiState == lastWifiState) return;
        // 更新状态
        lastState = mobileState;
        // Both fields are stored before posting, so the next broadcast is compared with this one.
        // Example: wifi CONNECTED and mobile DISCONNECTED posts WIFI, and an identical later
        // broadcast is dropped.
        lastWifiState = wifiState;
        // When wifi and mobile are both CONNECTED, none of the three branches matches, so nothing
        // is posted but the stored states are still updated.
        if (wifiState != null && mobileState != null
                && State.CONNECTED != wifiState
                && State.CONNECTED == mobileState) {
            // 上网方式为mobile，发送广播时间
            EventBus.getDefault().post(new NetworkStatusEventBean(NetworkStatusEventBean.Status.MOBILE));
        } else if (wifiState != null && mobileState != null
                && State.CONNECTED == wifiState
                && State.CONNECTED != mobileState) {
            // 上网方式为wifi，发送广播时间
            EventBus.getDefault().post(new NetworkStatusEventBean(NetworkStatusEventBean.Status.WIFI));
        } else if (wifiState != null && mobileState != null
                && State.CONNECTED != wifiState
                && State.CONNECTED != mobileState) {
            // 无网络连接，发送广播事件
            lastState = State.DISCONNECTED;
            EventBus.getDefault().post(new NetworkStatusEventBean(NetworkStatusEventBean.Status.NON));
        }
    }
}
