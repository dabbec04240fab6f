// Stand-in for the Tencent Mars native library's Java entry (com.tencent.mars.Mars): the native
// long link can't load here, so StnLogic speaks plain TCP in Java instead.
package com.tencent.mars;

import com.tencent.mars.stn.StnLogic;

public class Mars {
    private static volatile boolean created;

    /** Nothing native to load here. */
    public static void loadDefaultMarsLibrary() {
    }

    public static void init(android.content.Context context, android.os.Handler handler) {
    }

    public static void onCreate(boolean isFirstStartup) {
        created = true;
    }

    public static void onDestroy() {
        created = false;
        StnLogic.reset();
    }

    public static boolean isCreated() {
        return created;
    }
}
