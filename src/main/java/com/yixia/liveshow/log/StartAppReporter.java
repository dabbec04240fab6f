/*
 * Sends one start-up event to LogHelper, carrying how the app was started and a formatted
 * timestamp as a JSON payload.
 */
package com.yixia.liveshow.log;

import com.yixia.base.log.LogHelper;
import com.yixia.libs.android.utils.StringUtils2;

import java.util.HashMap;
import java.util.Map;

public class StartAppReporter {

    public static void reportStart(String startType){
        Map<String,String> busiMap = new HashMap<>();
        busiMap.put("startType",startType);
        // The time is formatted from the current clock when the report is built.
        busiMap.put("startAt", StringUtils2.formatTime(System.currentTimeMillis()));
        LogHelper.report("StartAppTAG", "60000001", LogBusiDataHelper.getInstance().toJson(busiMap));
    }
}
