/*
 * Sets up the statistics report pipeline. init builds a ReportConfig from the app channel, a log
 * directory, two report URLs and an app key, then gives LogHelper a ReportManager built from it.
 * The three string setters write into that config afterwards and do nothing until init has run,
 * because config is null before then. The instance is created lazily with double-checked locking
 * on a volatile field.
 */
package com.valvivio.framework.report;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yixia.base.log.LogHelper;
import com.yixia.base.util.ChannelHelper;
import com.valvivio.statistics.ReportConfig;
import com.valvivio.statistics.ReportManager;

import java.io.File;

public class LogReporter {
    private static volatile LogReporter instance = null;
    @Nullable
    private ReportConfig config;

    /**
     * No code in this class changes it from false, so getLogDir uses the internal cache and false
     * is passed to ReportManager.init.
     */
    private static boolean useExternalCache = false;

    private static String initUrl = "https://extt.liveapp.example/report/init";
    private static String dataUrl = "https://extt.liveapp.example/report/data";

    private LogReporter() {
    }

    @NonNull
    public static LogReporter getInstance() {
        if (instance == null) {
            synchronized (LogReporter.class) {
                if (instance == null) {
                    instance = new LogReporter();
                }
            }
        }

        return instance;
    }

    public void init(@NonNull Context context) {
        ReportConfig.Builder builder = new ReportConfig.Builder();
        // The builder gets these values as written: the channel through setDeviceId, the log
        // directory through setChannel, the init URL through setNetworkType and the data URL
        // through setFrame.
        builder.setDeviceId(new ChannelHelper().getChannel(context));
        builder.setChannel(getLogDir(context));
        builder.setNetworkType(initUrl);
        builder.setFrame(dataUrl);
        builder.setAppKey("YOUR_REPORT_APP_KEY");
        // config is assigned before the reporter is handed to LogHelper, so the setters below take
        // effect as soon as init returns.
        config = builder.build();
        LogHelper.setReporter(ReportManager.init(useExternalCache, context, config, 1000));
    }

    public void setUserTag(@NonNull String userId) {
        if (config != null) {
            config.setSessionId(userId);
        }
    }

    public void recordEvent(@NonNull String userId) {
        if (config != null) {
            config.setUserId(userId);
        }
    }

    public void recordPage(@NonNull String userId) {
        if (config != null) {
            config.setAppVersion(userId);
        }
    }

    @SuppressWarnings("all")
    private String getLogDir(Context context) {
        File cacheFile = null;
        if (useExternalCache) {
            // The external cache is tried when storage is mounted or built in rather than
            // removable. getExternalCacheDir can still return null, which the next check handles.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                cacheFile = context.getExternalCacheDir();
            }
        }

        // Falls back to the app's internal cache directory.
        if (cacheFile == null) {
            cacheFile = context.getCacheDir();
        }

        // The result is the cache path followed by "/log". The directory is only named here, not
        // created.
        return cacheFile.getAbsolutePath() + "/log";
    }

}
