package tv.garvoza.base.util;

import android.app.Activity;

public class ActivityUtil {

    /**
     * The activity in front, or null when none is shown.
     */
    public static Activity getTopActivity() {
        return ContextUtil.getTopActivity();
    }
}
