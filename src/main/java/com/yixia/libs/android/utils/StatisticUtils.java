package com.yixia.libs.android.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.yixia.libs.android.SXBaseApplication;

/**
 * The statistics app key from the manifest meta-data "STATISTIC_APP_KEY" ("" when absent).
 */
public class StatisticUtils {

    public static String getStatisticKey() {
        Application app = SXBaseApplication.getApplication();
        if (app == null) {
            return "";
        }
        try {
            ApplicationInfo info = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData != null ? info.metaData.get("STATISTIC_APP_KEY") : null;
            return value != null ? String.valueOf(value) : "";
        } catch (Exception e) {
            return "";
        }
    }
}
