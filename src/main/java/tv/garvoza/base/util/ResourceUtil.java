package tv.garvoza.base.util;

import android.content.Context;

/**
 * Strings from the app's resources for code that has no context at hand.
 */
public class ResourceUtil {

    public static String getString(int resId) {
        Context context = ContextUtil.getInstance().getContext();
        return context != null ? context.getString(resId) : "";
    }

    public static String getString(int resId, Object... formatArgs) {
        Context context = ContextUtil.getInstance().getContext();
        return context != null ? context.getString(resId, formatArgs) : "";
    }
}
