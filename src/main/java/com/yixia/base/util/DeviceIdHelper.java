package com.yixia.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device id: the phone's id when READ_PHONE_STATE allows it, else ANDROID_ID, else a random id
 * kept in the preferences.
 */
public class DeviceIdHelper {

    private static String deviceId;

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (Exception e) {
            id = null;
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(id)) {
            PreferenceHelper prefs = PreferenceHelper.getInstance();
            id = prefs != null ? prefs.getString("device_uuid", null) : null;
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                if (prefs != null) {
                    prefs.putString("device_uuid", id);
                }
            }
        }
        deviceId = id;
        return deviceId;
    }
}
