package com.yixia.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Reads the install channel from the manifest meta-data "CHANNEL" (or "UMENG_CHANNEL");
 * "gf" when none is set.
 */
public class ChannelHelper {

    private static final String DEFAULT_CHANNEL = "gf";

    private static String channel;

    public String getChannel(Context context) {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        String value = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object v = info.metaData.get("CHANNEL");
                if (v == null) {
                    v = info.metaData.get("UMENG_CHANNEL");
                }
                value = v != null ? String.valueOf(v) : null;
            }
        } catch (Exception e) {
            value = null;
        }
        channel = TextUtils.isEmpty(value) ? DEFAULT_CHANNEL : value;
        return channel;
    }
}
