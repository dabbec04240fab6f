// Stand-in for the old AndroidUtilCode library's StringUtils (package com.blankj.utilcode.utils).
package com.blankj.utilcode.utils;

public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
