/*
 * Encodes the given map as JSON and sends it through LogHelper.report under a fixed log name and
 * event id.
 */
package com.valvivio.im.util;

import com.yixia.base.log.LogHelper;
import com.valvivio.framework.report.JsonEncoder;

import java.util.Map;

public class StatisticsUtil {
    public static void reportEvent(Map<String,String> map){
        LogHelper.report("im_project_log", "10002828", JsonEncoder.getInstance().toJson(map));
    }
}
