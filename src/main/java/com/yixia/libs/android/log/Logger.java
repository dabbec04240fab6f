/*
 * Static facade that forwards each message to the XLogHelper singleton at a fixed priority: info,
 * error, or info and debug with an explicit tag.
 */
package com.yixia.libs.android.log;

import android.util.Log;

public class Logger {

    public static boolean enabled = true;

    private static int defaultLevel = Log.INFO;


    public static void logInfo(String infoMsg) {
        XLogHelper.getInstance().logDefault(infoMsg);
    }

    public static void logError(String errorMsg) {
        XLogHelper.getInstance().logAtPriority(errorMsg, Log.ERROR);
    }

    public static void logInfoWithTag(final String tag, final String infoMsg){
        XLogHelper.getInstance().logWithTag(tag, infoMsg, Log.INFO);
    }

    public static void logDebugWithTag(final String tag, final String debugMsg){
        XLogHelper.getInstance().logWithTag(tag, debugMsg, Log.DEBUG);
    }

}
