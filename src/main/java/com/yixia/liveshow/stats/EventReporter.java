/*
 * Sends a counted analytics event through the MobclickAgent class, reached by reflection so this
 * class compiles and runs without that library. Any failure, including a missing class, is caught
 * and printed.
 */
package com.yixia.liveshow.stats;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class EventReporter {
    public static String receptorOnEvent = "TeamUp_ReceptorOn";
    public static String mikeOnEvent = "TeamUp_MikeOn";

    /**
     * 统计相应事件上报时的次数
     *
     * @param eventId
     *            事件ID
     * @param reportId
     *            上报方式
     */
    public static void reportEvent(Context context, String eventId,
                                   String reportId) {
        // A missing context, event id or report id drops the event with no report.
        if (context == null || TextUtils.isEmpty(reportId)
            || TextUtils.isEmpty(eventId)) {
            return;
        }

        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", reportId);

            // onEvent is static, so invoke gets null as the receiver. The map carries the report
            // id under the key type.
            Class<?> cls = Class.forName("com.umeng.analytics.MobclickAgent");
            if (cls != null) {
                Method method = cls.getMethod("onEvent", Context.class, String.class, Map.class);
                if (method != null) {
                    method.invoke(null, context.getApplicationContext(), eventId, map);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
