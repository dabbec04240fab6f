/*
 * Stand-in for the image picker library the app bundled (com.lzy.imagepicker; no registry serves
 * it): screen size helper. Only the members the app calls.
 */
package com.lzy.imagepicker.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class Utils {

    public static DisplayMetrics getScreenPix(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
