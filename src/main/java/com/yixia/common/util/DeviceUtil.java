package com.yixia.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device identifiers for the ad SDK's user id. Each gives "" when unavailable.
 */
public class DeviceUtil {

    public static class PhoneInfo {

        @SuppressLint({"MissingPermission", "HardwareIds"})
        public static String getImei(Context context) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String id = tm != null ? tm.getDeviceId() : null;
                return id != null ? id : "";
            } catch (Exception e) {
                return "";
            }
        }

        @SuppressLint({"MissingPermission", "HardwareIds"})
        public static String getSerialNumber(Context context) {
            try {
                String serial = Build.SERIAL;
                return serial == null || Build.UNKNOWN.equals(serial) ? "" : serial;
            } catch (Exception e) {
                return "";
            }
        }
    }

    public static class NetworkInfoFactory {

        @SuppressLint({"MissingPermission", "HardwareIds"})
        public static String getMacAddress(Context context) {
            try {
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wm != null ? wm.getConnectionInfo() : null;
                String mac = info != null ? info.getMacAddress() : null;
                return mac == null || "02:00:00:00:00:00".equals(mac) ? "" : mac;
            } catch (Exception e) {
                return "";
            }
        }
    }
}
