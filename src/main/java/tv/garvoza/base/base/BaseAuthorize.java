package tv.garvoza.base.base;

import android.content.Context;

import tv.garvoza.base.util.ContextUtil;

/**
 * Hands the application context to the base library (resources, preferences, the activity in
 * front) before the first request.
 */
public class BaseAuthorize {

    public static void init(Context context) {
        ContextUtil.init(context);
    }
}
