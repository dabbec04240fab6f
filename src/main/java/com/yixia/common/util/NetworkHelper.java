package com.yixia.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the current connection into a {@link NetworkInfo2}.
 */
public class NetworkHelper {

    @SuppressLint("MissingPermission")
    public static NetworkInfo2 create(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return new NetworkInfo2(false, "none", "");
        }
        String type = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        return new NetworkInfo2(true, type, info.getSubtypeName());
    }
}
