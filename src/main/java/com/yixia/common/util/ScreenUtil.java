/*
 * Null-safe readers of screen properties: pixel size and density come from the default display's
 * metrics through the WindowManager, and size class and orientation from the resources'
 * configuration. A null context yields 0 for sizes, 1F for densities and false for the checks.
 */
package com.yixia.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context == null ? 0 : getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context == null ? 0 : getDisplayMetrics(context).heightPixels;
    }

    public static float getScreenDensity(Context context) {
        return context == null ? 1F : getDisplayMetrics(context).density;
    }

    public static float getScreenDensityDpi(Context context) {
        // densityDpi is an int widened to float, e.g. 480 becomes 480.0.
        return context == null ? 1F : getDisplayMetrics(context).densityDpi;
    }

    public static boolean isLargeScreen(Context context) {
        return context != null
                && (context.getResources()
                        .getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLandscape(Context context) {
        return context != null
                && context.getResources()
                        .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Metrics follow the current orientation, so width and height swap on rotation.
        Display display = wm.getDefaultDisplay();

        display.getMetrics(metrics);
        return metrics;
    }
}
