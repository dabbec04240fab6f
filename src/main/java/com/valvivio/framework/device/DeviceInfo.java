package com.valvivio.framework.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The active network as the SDK stack reports it: its type number (ConnectivityManager.TYPE_*, -1
 * when offline) and its name ("WIFI", "MOBILE", "none").
 */
public class DeviceInfo {
    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @SuppressLint("MissingPermission")
    private NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() ? info : null;
    }

    public int getNetworkType() {
        NetworkInfo info = activeNetwork();
        return info != null ? info.getType() : -1;
    }

    public String getNetworkName() {
        NetworkInfo info = activeNetwork();
        return info != null ? info.getTypeName() : "none";
    }
}
