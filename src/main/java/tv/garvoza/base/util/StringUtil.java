package tv.garvoza.base.util;

import android.text.TextUtils;

public class StringUtil {

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static String getString(int resId) {
        return ResourceUtil.getString(resId);
    }
}
