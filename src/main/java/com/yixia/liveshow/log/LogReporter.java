/*
 * Sets up and starts the statistics ReportManager through a lazily created singleton. init builds
 * a ReportConfig from the channel id, a log directory path, two report endpoints and an app key,
 * stores that config in statisticsConfig and forwards ReportManager's init result to LogHelper.
 * The externalCacheEnabled flag is read both by getLogDir and by ReportManager.init, so the
 * directory choice and the manager's setting stay in step.
 */
package com.yixia.liveshow.log;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yixia.base.util.ChannelHelper;
import com.yixia.base.log.LogHelper;
import com.valvivio.statistics.ReportConfig;
import com.valvivio.statistics.ReportManager;

import java.io.File;

public class LogReporter {
    private static volatile LogReporter instance;

    /**
     * This stays null until init runs.
     */
    @Nullable
    private ReportConfig statisticsConfig;

    /**
     * While this is false, getLogDir skips external storage and uses the internal cache directory.
     */
    private static boolean externalCacheEnabled = false;

    private static String initUrl = "https://stats.example/report/init";

    private static String dataUrl = "https://stats.example/report/data";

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

        // Each builder setter receives exactly the value shown, so changing what a setter gets
        // changes what ReportManager is configured with.
        builder.setDeviceId(getChannelId(context));
        builder.setChannel(getLogDir(context));
        builder.setNetworkType(initUrl);
        builder.setFrame(dataUrl);
        builder.setAppKey("YOUR_APP_KEY");

        statisticsConfig = builder.build();
        // The config is stored in the field before the manager is initialised with it.
        LogHelper.onInitResult(ReportManager.init(externalCacheEnabled, context, statisticsConfig, 1000));
    }

    private String getLogDir(Context context) {
        File logDir = null;
        if (externalCacheEnabled) {
            // External cache is tried when storage is mounted or is built in; getExternalCacheDir
            // can still return null, which the following check catches.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                logDir = context.getExternalCacheDir();
            }
        }

        if (logDir == null) {
            logDir = context.getCacheDir();
        }
        // For example, a cache directory of /data/x/cache gives /data/x/cache/log; the directory
        // itself is not created here.
        return logDir.getAbsolutePath() + "/log";
    }

    private String getChannelId(Context context) {
        // A null context gives the fixed channel "gf" instead of a lookup.
        return context != null ? new ChannelHelper().getChannel(context.getApplicationContext()) : "gf";
    }
}
