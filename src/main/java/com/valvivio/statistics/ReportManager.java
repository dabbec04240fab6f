/*
 * Entry point that connects the statistics pieces. init creates one instance, which sets up
 * StatLogger, a LogReporter over the given config and the debug flag, then starts LogReportService
 * with an init intent so a token can be fetched. Page and no-page events are built into JSON and
 * handed to StatLogger, while report events are posted directly through HttpClient. In both paths
 * an empty JSON, meaning no token yet, starts the init intent instead. The service reads its
 * directory, URLs and action JSON back through the package getters here.
 */
package com.valvivio.statistics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.yixia.base.report.SuccessTipsListener;
import com.valvivio.statistics.util.Logger;

import java.io.IOException;

/**
 * 统计日志管理
 */
public class ReportManager implements SuccessTipsListener {

    private volatile static ReportManager instance;
    @Nullable
    private LogReporter reporter;

    /**
     * Once an instance exists, later calls return it and ignore their arguments.
     */
    @NonNull
    public static ReportManager init(boolean enabled, @NonNull Context context,
                                     @NonNull ReportConfig config, int maxRemain) {
        if (instance == null) {
            synchronized (ReportManager.class) {
                instance = new ReportManager(enabled, context, config, maxRemain);
            }
        }
        return instance;
    }

    /**
     * Null until init runs; every caller shown in the package checks for null.
     */
    @Nullable
    static ReportManager getInstance() {
        return instance;
    }

    /**
     * StatLogger receives the channel, the same value LogReportService uses as its upload
     * directory.
     */
    private ReportManager(boolean enabled, @NonNull Context context,
                          @NonNull ReportConfig config, int maxRemain) {
        StatLogger.getInstance().init(enabled, config.getChannel(), maxRemain);
        reporter = new LogReporter(context);
        reporter.setConfig(config);
        // 设置是否输出debug日志
        Logger.setEnabled(enabled);
        startReportService(context);
    }

    @Override
    public void logEvent(String pageName, String eventId, String extend) {
        // 用户浏览日志
        if (reporter != null) {
            String json = reporter.buildBehaviorJson(
                    ActivityStack.getTopName(),
                    ActivityStack.getPreviousName(),
                    eventId,
                    extend,
                    ActivityStack.getStackDepth()
            );
            dispatch(pageName, json);
        }
    }

    /**
     * Sends empty page names and a fixed depth of 1, the same depth ActivityStack reports for an
     * empty stack.
     */
    @Override
    public void logEventWithoutPage(String pageName, String eventId, String extend) {
        // 用户浏览日志：字段为空
        if (reporter != null) {
            String json = reporter.buildBehaviorJson(
                    "",
                    "",
                    eventId,
                    extend,
                    1
            );
            dispatch(pageName, json);
        }
    }

    /**
     * An empty json means LogReporter had no token, so the event is dropped and the init intent is
     * started to obtain one.
     */
    private void dispatch(String apiName, @Nullable String json) {
        if (reporter != null) {
            if (TextUtils.isEmpty(json)) {
                startReportService(reporter.getContext());
            } else {
                StatLogger.getInstance().log(apiName, json);
            }
        }
    }

    @Override
    public void reportEvent(String apiName, String eventId, String extend) {
        // 用户行为日志
        if (reporter != null) {
            String json = reporter.buildBehaviorJson(
                    ActivityStack.getTopName(),
                    ActivityStack.getPreviousName(),
                    eventId,
                    extend,
                    ActivityStack.getStackDepth()
            );
            reportAsync(apiName, json);
        }
    }

    @Override
    public void reportEventWithoutPage(String apiName, String eventId, String extend) {
        // 用户行为日志：字段为空
        if (reporter != null) {
            String json = reporter.buildBehaviorJson(
                    "",
                    "",
                    eventId,
                    extend,
                    1
            );
            reportAsync(apiName, json);
        }
    }

    /**
     * Non-empty JSON is posted gzipped and asynchronously to the frame URL; when that URL is
     * empty, nothing is sent.
     */
    private void reportAsync(@SuppressWarnings("unused") String apiName, @Nullable String json) {
        // 错误日志，用户行为日志
        try {
            if (TextUtils.isEmpty(json)) {
                if (reporter != null) {
                    startReportService(reporter.getContext());
                }
                return;
            }
            Logger.debug("reportLogAsync : " + apiName);
            Logger.debug(json);
            String url = getFrame();
            if (!TextUtils.isEmpty(url)) {
                HttpClient.getInstance().postJsonAsync(json, url);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void startReportService(@NonNull Context context) {
        LogReportService.startWithIntent(context, LogReportService.createInitIntent());
    }

    /**
     * Starts the service without the init extra, so it flushes and uploads once a token exists.
     */
    @Override
    public void uploadLogs(@NonNull Context context) {
        LogReportService.start(context);
    }

    @Nullable
    String getChannel() {
        return reporter != null ? reporter.getChannel() : "";
    }

    @Nullable
    String getNetworkType() {
        return reporter != null ? reporter.getNetworkType() : "";
    }

    /**
     * Returns a freshly signed, token-free JSON built at the moment of the call.
     */
    @Nullable
    String getActionJson() {
        return reporter != null ? reporter.getActionJson() : "";
    }

    @Nullable
    String getFrame() {
        return reporter != null ? reporter.getFrame() : "";
    }

    /**
     * Called by LogReportService before it scans the log directory.
     */
    void flush() {
        StatLogger.getInstance().close();
    }
}
