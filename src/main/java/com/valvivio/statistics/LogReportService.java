/*
 * Runs statistics uploads on an IntentService worker thread, one intent at a time. If no token is
 * saved and the manager supplies config values, it posts a config request and stops. Otherwise an
 * init intent also stops there, while any other intent flushes StatLogger through ReportManager,
 * scans the log directory for android_*.xlog files and posts each file's JSON lines gzipped. Every
 * directory, URL and body value comes from the ReportManager singleton and falls back to an empty
 * string when that singleton does not exist.
 */
package com.valvivio.statistics;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.valvivio.statistics.util.Logger;
import com.valvivio.statistics.util.TokenStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发送统计日志服务
 */
public class LogReportService extends IntentService {

    /**
     * Boolean extra that marks an intent whose only job is the token step; createInitIntent sets
     * it to true.
     */
    private static final String INTENT_EXTRAS_KEY_INIT = "intent_init";

    /**
     * 启动日志服务
     */
    static void start(@NonNull Context context) {
        // Any exception from startService is caught and printed, so a refused start is lost
        // without the caller knowing.
        try {
            Intent intent = new Intent();
            intent.setClass(context.getApplicationContext(), LogReportService.class);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动日志服务
     */
    static void startWithIntent(@NonNull Context context, @NonNull Intent intent) {
        try {
            intent.setClass(context.getApplicationContext(), LogReportService.class);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    static Intent createInitIntent() {
        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRAS_KEY_INIT, true);
        return intent;
    }

    public LogReportService() {
        super("LogReportService");
        Logger.debug("new LogReportService()");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("LogReportService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("LogReportService onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("LogReportService onDestroy");
    }

    /**
     * Calls ReportManager.flush, which closes StatLogger; does nothing if ReportManager.init was
     * never called.
     */
    private static void flushLogs() {
        ReportManager manager = ReportManager.getInstance();
        if (manager != null) {
            manager.flush();
        }
    }

    /**
     * The config channel value serves as the directory that holds the .xlog files.
     */
    @Nullable
    private String getLogDirectory() {
        ReportManager manager = ReportManager.getInstance();
        return manager != null ? manager.getChannel() : "";
    }

    @Nullable
    String getConfigBody() {
        ReportManager manager = ReportManager.getInstance();
        return manager != null ? manager.getNetworkType() : "";
    }

    @Nullable
    String getConfigUrl() {
        ReportManager manager = ReportManager.getInstance();
        return manager != null ? manager.getActionJson() : "";
    }

    /**
     * The config frame value serves as the URL that log files are posted to.
     */
    @Nullable
    String getReportUrl() {
        ReportManager manager = ReportManager.getInstance();
        return manager != null ? manager.getFrame() : "";
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The token step runs before anything else, and both early returns skip flushing and
        // uploading for this intent.
        Logger.debug("-------LogReportService start ");

        // 初始化配置请求
        if (initConfigIfNeeded()) {
            // 服务仅用于初始化配置
            return;
        }

        // Reached only once a token exists or a config value is missing; init intents still stop
        // here without uploading.
        if (isInitIntent(intent)) {
            Logger.debug("intentForInit");
            return;
        }

        // flush到文件
        flushLogs();

        // 发送日志到服务器
        try {
            uploadPendingLogs();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Logger.debug("-------LogReportService end ");
    }

    private boolean isInitIntent(@Nullable Intent intent) {
        return intent != null && intent.hasExtra(INTENT_EXTRAS_KEY_INIT) &&
                intent.getBooleanExtra(INTENT_EXTRAS_KEY_INIT, false);
    }

    /**
     * Returns true whenever a config request was attempted, even if it threw, so the caller ends
     * this intent and a later intent retries. It returns false when a token is saved or when the
     * URL or body value is empty.
     */
    private boolean initConfigIfNeeded() {
        if (TextUtils.isEmpty(TokenStore.getInstance().getToken(getApplicationContext()))) {
            String configUrl = getConfigUrl();
            String configBody = getConfigBody();
            if (!TextUtils.isEmpty(configUrl) && !TextUtils.isEmpty(configBody)) {
                Logger.debug("init config : " + configUrl);

                try {
                    // postConfigSync takes the body first, so the action JSON from getConfigUrl is
                    // posted as the body to the address from getConfigBody; a success reply stores
                    // the token through ResponseParser.
                    String responseJson = HttpClient.getInstance().postConfigSync(configUrl, configBody);
                    ResponseParser.getInstance().handleResponse(getApplicationContext(), responseJson);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Stops quietly when the directory value is empty, the path does not exist, or the directory
     * lists no files.
     */
    private void uploadPendingLogs() throws IOException {
        String logDirectory = getLogDirectory();
        if (TextUtils.isEmpty(logDirectory)) {
            return;
        }

        File file = new File(logDirectory);
        if (!file.exists() && !file.isDirectory()) {
            return;
        }

        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            return;
        }

        // Matches names such as android_123.xlog. Each file is uploaded on its own, and an
        // exception on one file is printed before the loop moves to the next.
        Pattern pattern = Pattern.compile("^android_+\\w*+.xlog$");
        for (File f : files) {
            try {
                String logFileName = f.getName();
                if (pattern.matcher(logFileName).matches()) {
                    uploadLogFile(logDirectory, f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * postLogContent posts the file and returns the server reply. The file and its mmap2
     * companion are deleted only on a success reply; otherwise both stay for the next run.
     */
    private void uploadLogFile(String logDirectory, File logFile) throws Exception {
        String fileName = logFile.getName();
        // An empty reply, caused by a missing URL, an empty body or an unreadable file, makes
        // handleResponse return false, so the files stay on disk.
        String reply = postLogContent(logFile.getAbsolutePath());

        boolean resp = ResponseParser.getInstance().handleResponse(getApplicationContext(), reply);
        if (resp) {
            // 删除日志文件
            String mmapFileName = getMmapName(fileName);
            if (mmapFileName != null) {
                File mmapFile = new File(logDirectory, mmapFileName);
                Logger.debug(mmapFile.getName() + " del " + mmapFile.delete());
            }
            Logger.debug(logFile.getName() + " del " + logFile.delete());
        }
    }

    /**
     * Takes the leading android_ prefix plus any digits that follow it: android_123.xlog gives
     * android_123.mmap2, and a name with no digits after the prefix gives android_.mmap2. Returns
     * null only when the name does not start with android_.
     */
    private String getMmapName(String fileName) {
        Pattern pattern = Pattern.compile("^android_+\\d*");
        Matcher matcher = pattern.matcher(fileName);

        String mmap = null;
        if (matcher.find()) {
            mmap = matcher.group();
        }

        if (mmap != null) {
            return mmap + ".mmap2";
        }

        return null;
    }

    /**
     * Reads the file line by line, keeps the JSON part of each line, joins the parts with newlines
     * and posts the result gzipped to the report URL. Returns an empty string when there is no
     * body or no URL.
     */
    @Nullable
    private String postLogContent(String filePath) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(filePath));
        StringBuilder builder = new StringBuilder();

        try {
            String line;
            while ((line = reader.readLine()) != null) {
                try {
                    // 移除log中混入的非json内容
                    int start = line.indexOf("{");
                    // Keeps everything from the first { to the last }, so abc {"a":1} tail keeps
                    // {"a":1}. If a line's last } comes before its first {, substring throws and
                    // the catch drops only that line.
                    int end = line.lastIndexOf("}");
                    if (start != -1 && end != -1) {
                        builder.append(line.substring(start, end + 1)).append("\n");
                    }
                } catch (Throwable ignore) {
                }
            }
        } finally {
            reader.close();
        }
        String body = builder.toString();

        String logUrl = getReportUrl();
        if (!TextUtils.isEmpty(logUrl) && !TextUtils.isEmpty(body)) {
            return HttpClient.getInstance().postJsonSync(body, logUrl);
        }
        return "";
    }
}
