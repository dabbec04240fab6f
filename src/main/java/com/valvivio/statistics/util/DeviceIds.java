/*
 * Supplies a device's Android ID and IMEI. Each is first read from a cache file in the stat
 * directory; if that is empty, it is read from the system and written back to the file. When the
 * system gives nothing either, a random UUID with the current time appended is passed through
 * Signer.sign, and that result is cached instead, so later calls return the same value. Android
 * IDs shorter than 32 characters are lengthened with the start of their own signature.
 */
package com.valvivio.statistics.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.util.UUID;

class DeviceIds {

    @NonNull
    static String getAndroidId(@NonNull Context context) {
        // A cached value wins over the system value, and the file is written only when it was
        // empty or missing.
        String androidId = readCachedAndroidId(context);
        if (TextUtils.isEmpty(androidId)) {
            androidId = readAndroidIdFromSettings(context);
            if (TextUtils.isEmpty(androidId)) {
                final String uuid = generateUuid();
                androidId = Signer.sign(uuid);
            }
            // The value is stored whether it was read or generated, so a generated ID survives
            // later launches.
            writeCacheFile(androidIdFilePath(context), androidId);
        }
        Logger.debug("androidId : " + androidId);
        return androidId;
    }


    @NonNull
    static String getImei(@NonNull Context context) {
        String imei = readCachedImei(context);
        if (TextUtils.isEmpty(imei)) {
            imei = readImei(context);
            if (TextUtils.isEmpty(imei)) {
                final String uuid = generateUuid();
                imei = Signer.sign(uuid);
            }
            writeCacheFile(imeiFilePath(context), imei);
        }
        Logger.debug("imei : " + imei);
        return imei;
    }

    static boolean hasPermission(@NonNull Context context,
                                 @NonNull String permission) {
        // Below API 23 there are no runtime permissions, so the permission counts as held.
        return Build.VERSION.SDK_INT < 23
                || ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    @NonNull
    private static String generateUuid() {
        // A 36-character UUID string followed by the millisecond clock digits.
        return UUID.randomUUID().toString() + System.currentTimeMillis();
    }

    // Pads an Android ID shorter than 32 characters with the start of its signature
    @SuppressLint("HardwareIds")
    private static String readAndroidIdFromSettings(@NonNull Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // An ID that is already 32 characters or longer, or empty, is returned as read.
        if (!TextUtils.isEmpty(androidId) && androidId.length() < 32) {
            String signedAndroidId = Signer.sign(androidId);
            int totalLength = androidId.length() + signedAndroidId.length();
            // A 16-character ID gets the first 16 characters of its signature, making 32, but only
            // if the two together exceed 32; otherwise it stays unchanged.
            if (totalLength > 32) {
                androidId = androidId + signedAndroidId.substring(0, 32 - androidId.length());
            }
        }
        return androidId;
    }

    @Nullable
    private static String readCachedAndroidId(@NonNull Context context) {
        return readCacheFile(androidIdFilePath(context));
    }

    @NonNull
    private static String androidIdFilePath(@NonNull Context context) {
        return statDir(context) + File.separator + "stat.aid";
    }

    @SuppressLint("HardwareIds")
    private static String readImei(@NonNull Context context) {
        String imei = "";
        // Without READ_PHONE_STATE the empty string is returned, and getImei then falls back to a
        // generated value.
        if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        }
        return imei;
    }

    @Nullable
    private static String readCachedImei(@NonNull Context context) {
        return readCacheFile(imeiFilePath(context));
    }

    @NonNull
    private static String imeiFilePath(@NonNull Context context) {
        return statDir(context) + File.separator + "stat.iid";
    }

    @Nullable
    private static String readCacheFile(@NonNull String filePath) {
        // The empty charset makes FileUtil use the platform default; the result is null when the
        // file does not exist.
        return FileUtil.readFile(new File(filePath), "");
    }

    private static void writeCacheFile(@NonNull String filePath, @NonNull String value) {
        FileUtil.writeFile(filePath, value);
    }

    @NonNull
    private static String statDir(@NonNull Context context) {
        return StatDirs.getStatDir(context);
    }
}
