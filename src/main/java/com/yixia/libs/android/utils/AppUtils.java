package com.yixia.libs.android.utils;

import android.app.Application;

import com.yixia.base.AppConstants;
import com.yixia.libs.android.SXBaseApplication;

/**
 * The running app's version name and statistics app key.
 */
public class AppUtils {

    public static String getVersionName() {
        Application app = SXBaseApplication.getApplication();
        if (app != null) {
            try {
                return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            } catch (Exception e) {
                // falls back to the constant
            }
        }
        return AppConstants.versionName;
    }

    /** The manifest meta-data "STATISTIC_APP_KEY", "" when absent. */
    public static String getAppKey() {
        return StatisticUtils.getStatisticKey();
    }
}
