package com.yixia.liveshow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.valvivio.framework.AppUrls;
import com.yixia.base.AppConstants;
import com.yixia.base.YiXiaSDK;
import com.yixia.base.bean.DeviceBean;
import com.yixia.base.network.ApiConfig;
import com.yixia.libs.android.SXBaseApplication;
import com.yixia.libs.android.log.XLogHelper;

/**
 * The app's Application (named in the manifest). Before the base chain starts it fills the
 * version constants and the SDK stack's server settings, which the chain's first requests read,
 * and opens the local debug log.
 */
public class Application extends SXBaseApplication {

    @Override
    public void onCreate() {
        initConstants();
        XLogHelper.getInstance().init(AppConstants.enabled);
        super.onCreate();
    }

    /**
     * Versions from the package, and the server address saved by the debug server screens
     * ("appInfo"/"server_address", a scheme by default) as the SDK stack's base URL; its host is
     * the API host.
     */
    private void initConstants() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (!TextUtils.isEmpty(info.versionName)) {
                AppConstants.versionName = info.versionName;
                AppConstants.appVersion = info.versionName;
            }
            AppConstants.buildVersion = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppConstants.startTime = System.currentTimeMillis();
        SharedPreferences sp = getSharedPreferences("appInfo", Context.MODE_PRIVATE);
        if (ApiConfig.baseUrl == null) {
            ApiConfig.baseUrl = sp.getString("server_address", AppUrls.scheme);
        }
        // the base/pay/java servers chosen on the debug server screen (kept over its restart)
        SharedPreferences choices = PreferenceManager.getDefaultSharedPreferences(this);
        if (choices.contains(getString(R.string.base_key))) {
            AppRunState.baseEntry = choices.getString(getString(R.string.base_key), null);
            AppRunState.payEntry = choices.getString(getString(R.string.pay_key), null);
            AppRunState.javaEntry = choices.getString(getString(R.string.java_key), null);
        }
        if (ApiConfig.appKey == null) {
            ApiConfig.appKey = AppUrls.apiHost;
        }
        if (ApiConfig.appVersion == null) {
            ApiConfig.appVersion = AppConstants.appVersion;
        }
        if (ApiConfig.flavor == null) {
            ApiConfig.flavor = String.valueOf(AppConstants.flavor);
        }
    }

    /**
     * Reads the phone's IMEI (possible once READ_PHONE_STATE is granted, which the splash screen
     * asks for) and records it as the device's amd; "" when it can't be read.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImei() {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && tm.getDeviceId() != null) {
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
            imei = "";
        }
        if (!TextUtils.isEmpty(imei)) {
            DeviceBean.getInstance().setAmd(imei);
            try {
                YiXiaSDK.setAmd(imei);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return imei;
    }
}
