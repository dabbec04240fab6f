// Stand-in for the old AndroidUtilCode library's Utils (package com.blankj.utilcode.utils),
// which no registry serves any more: holds the application context for the other helpers.
package com.blankj.utilcode.utils;

import android.content.Context;

public class Utils {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        if (context == null) {
            throw new NullPointerException("call Utils.init first");
        }
        return context;
    }
}
