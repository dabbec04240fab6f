// Stand-in for Tencent Mars' BaseEvent (app state events for the native long link).
package com.tencent.mars;

import com.tencent.mars.stn.StnLogic;

public class BaseEvent {
    private static volatile boolean foreground;

    public static void onForeground(boolean isForeground) {
        foreground = isForeground;
        if (isForeground) {
            StnLogic.makesureLongLinkConnected();
        }
    }

    public static boolean isForeground() {
        return foreground;
    }
}
