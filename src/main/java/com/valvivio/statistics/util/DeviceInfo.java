/*
 * Caches device and app details in one shared object, filling each field on its first request and
 * reusing it afterwards. Android ID and IMEI come from DeviceIds, which also persists them. IMSI,
 * package name, version name, screen size and language come straight from the platform. A field
 * whose source gives an empty or null value stays unfilled and is looked up again on the next
 * call. OS version and model are read fresh every time.
 */
package com.valvivio.statistics.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

public class DeviceInfo {

    private volatile static DeviceInfo instance;

    @Nullable
    private String androidId;
    @Nullable
    private String imei;
    @Nullable
    private String imsi;

    @Nullable
    private String packageName;

    @Nullable
    private String versionName;
    @Nullable
    private String screenResolution;
    @Nullable
    private String language;

    private DeviceInfo() {
    }

    @NonNull
    public static DeviceInfo getInstance() {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                instance = new DeviceInfo();
            }
        }
        return instance;
    }

    @SuppressLint("HardwareIds")
    @NonNull
    public String getAndroidId(@NonNull Context context) {
        // isEmpty rather than a null check, so an empty cached value also triggers another lookup.
        if (TextUtils.isEmpty(androidId)) {
            androidId = DeviceIds.getAndroidId(context);
        }
        return androidId;
    }

    @SuppressLint("HardwareIds")
    @NonNull
    public String getImei(@NonNull Context context) {
        if (TextUtils.isEmpty(imei)) {
            imei = DeviceIds.getImei(context);
        }
        return imei;
    }

    @SuppressLint("HardwareIds")
    @Nullable
    public String getImsi(@NonNull Context context) {
        if (TextUtils.isEmpty(imsi)) {
            // Without READ_PHONE_STATE the field stays null and null is returned; a missing
            // TelephonyManager yields an empty string instead.
            if (DeviceIds.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imsi = tm != null ? tm.getSubscriberId() : "";
            }
        }
        return imsi;
    }

    @NonNull
    public String getPackageName(@NonNull Context context) {
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    @Nullable
    public String getAppVersion(@NonNull Context context) {
        if (TextUtils.isEmpty(versionName)) {
            try {
                // Going through getPackageName caches the package name as well.
                PackageInfo info = context.getPackageManager().getPackageInfo(getPackageName(context), 0);
                versionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    @NonNull
    public String getScreenResolution(@NonNull Context context) {
        if (TextUtils.isEmpty(screenResolution)) {
            // The size is measured in whatever orientation is current at the first call and is
            // then cached.
            DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
            int width = outMetrics.widthPixels;
            int height = outMetrics.heightPixels;
            // Height comes first, e.g. "1920*1080" for a display 1080 pixels wide and 1920 tall;
            // the fixed locale keeps the output independent of the device's default locale.
            screenResolution = String.format(Locale.CHINA, "%d*%d", height, width);
        }
        return screenResolution;
    }

    @NonNull
    public String getLanguage() {
        if (TextUtils.isEmpty(language)) {
            language = Locale.getDefault().getLanguage();
        }
        return language;
    }

    @NonNull
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @NonNull
    public String getModel() {
        return Build.MODEL;
    }
}
