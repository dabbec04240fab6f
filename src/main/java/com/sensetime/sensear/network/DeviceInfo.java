/*
 * Supplies device and app details for request payloads. init stores the application context, and
 * the static getters read the device id, active network type and app version code through it. Each
 * getter returns an empty string when init has not run or the lookup fails. The device id and
 * version code are cached after their first successful lookup.
 */
package com.sensetime.sensear.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class DeviceInfo {
    private static Context appContext = null;
    private static String versionCode = "";
    private static TelephonyManager telephonyManager = null;
    private static String deviceId = null;
    /**
     * The do/while(false) lets break jump to the return as soon as a value is known. A lookup that
     * throws, such as a SecurityException without phone-state permission, is printed and gives an
     * empty string. A null id is not cached, so the next call tries again.
     */
    public static String getDeviceId() {
        String str = "";

        do {
            if (deviceId != null) {
                str = deviceId;
                break;
            }

            try {
                if (telephonyManager != null) {
                    deviceId = telephonyManager.getDeviceId();
                } else if (appContext != null) {
                    deviceId = ((TelephonyManager)appContext
                            .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (deviceId != null) {
                str = deviceId;
                break;
            }
        } while (false);

        return str;
    }

    /**
     * Keeps the application context rather than the one passed in, so an Activity is not retained.
     * It must run before the getters can return anything.
     */
    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * Only mobile and Wi-Fi are named. Any other active type, or no active network, gives an empty
     * string.
     */
    public static String getNetworkType() {
        String ret = "";

        if (appContext != null) {
            ConnectivityManager cm = (ConnectivityManager)appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null) {
                    int type = info.getType();
                    if (type == ConnectivityManager.TYPE_MOBILE) {
                        ret = "MOBILE";
                    } else if (type == ConnectivityManager.TYPE_WIFI) {
                        ret = "WIFI";
                    }
                }

            }
        }

        return ret;
    }

    /**
     * Reads the version code once through PackageManager and caches it as text; a version code of
     * 42 is stored as "42". A failed lookup returns an empty string and is retried on the next
     * call.
     */
    public static String getVersionCode() {
        String ret = "";
        if (appContext != null) {
            if (!versionCode.equals("")) {
                return versionCode;
            }
        } else {
            return ret;
        }

        do {
            try {
                PackageInfo info = appContext.getPackageManager()
                        .getPackageInfo(appContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                if (info != null) {
                    versionCode = "" + info.versionCode;
                    ret = versionCode;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } while (false);

        return ret;
    }
}
