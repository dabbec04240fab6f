// Stand-in for the old AndroidUtilCode library's ScreenUtils (package com.blankj.utilcode.utils):
// screen size in pixels through the context given to Utils.init.
package com.blankj.utilcode.utils;

public class ScreenUtils {

    public static int getScreenWidth() {
        return Utils.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Utils.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
