/*
 * Stand-in for the Weibo Android SDK (com.sina.weibo.sdk, closed, served by no registry): only the
 * members the app calls. Sign-in and share are not rebuilt; without the Weibo client on the
 * device every call reports "not installed" or "cancelled" as the SDK would.
 */
package com.sina.weibo.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    /** Package of the Weibo client app. */
    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    public static AuthInfo getAuthInfo() {
        return authInfo;
    }

    /** True when the Weibo client is installed on the device. */
    public static boolean isWbInstall(Context context) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
