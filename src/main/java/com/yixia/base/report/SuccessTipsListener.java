package com.yixia.base.report;

import android.content.Context;

/**
 * The statistics reporter behind LogHelper (implemented by the statistics ReportManager).
 * logEvent* batch an event into the local log; reportEvent* post it at once.
 */
public interface SuccessTipsListener {

    void logEvent(String pageName, String eventId, String extend);

    void logEventWithoutPage(String pageName, String eventId, String extend);

    void reportEvent(String apiName, String eventId, String extend);

    void reportEventWithoutPage(String apiName, String eventId, String extend);

    void uploadLogs(Context context);
}
