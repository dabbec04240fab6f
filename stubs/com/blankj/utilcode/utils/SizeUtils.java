// Stand-in for the old AndroidUtilCode library's SizeUtils (package com.blankj.utilcode.utils):
// dp to px through the context given to Utils.init.
package com.blankj.utilcode.utils;

public class SizeUtils {

    public static int dp2px(float dpValue) {
        float scale = Utils.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
