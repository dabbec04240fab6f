package tv.garvoza.base.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app's version and manifest meta-data values.
 */
public class AppVersionHelper {
    private Application application;

    public AppVersionHelper() {
    }

    public AppVersionHelper(Application application) {
        this.application = application;
    }

    public String getVersionName() {
        return getAppVersion(application);
    }

    public String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * An int meta-data value of the application's manifest entry, 0 when absent.
     */
    public int getIntValue(String key) {
        try {
            ApplicationInfo info = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData != null ? metaData.getInt(key, 0) : 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * True when version is lower than required, compared part by part ("1.10" is above "1.9").
     * An empty required version is never above.
     */
    public static boolean compareVersion(String version, String required) {
        if (required == null || required.trim().isEmpty()) {
            return false;
        }
        String[] a = (version == null ? "" : version).split("\\.");
        String[] b = required.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
