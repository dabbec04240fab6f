/*
 * Builds JSON event records for slow requests, bad requests, material load failures, error codes
 * and render times, and appends them to a daily text file. Each save method returns early when
 * logging is disabled, builds an item with id, timestamp and data, adds device fields through
 * addCommonFields and hands it to writeLog. writeLog runs on a single-thread executor, so writes
 * happen one at a time in submit order. init picks the log folder and reads the enabled switch
 * from shared preferences.
 */
package com.sensetime.sensear;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;

import com.sensetime.sensear.network.ApiClient;
import com.sensetime.sensear.network.DeviceInfo;
import com.sensetime.sensear.util.Logger;
import com.sensetime.sensear.util.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log Reporter, stores event records in local log files
 */

public class LogReporter {
    private static String logTag = "LogService";
    public static String reportUrl = "https://log-ad.example/ar/logreport";
    public static String logDir = Environment.getExternalStorageDirectory() + "/data/data/exampleco/log/";
    /**
     * One background thread runs every file append, so concurrent callers do not interleave writes
     * to the same file.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Folder for log files; set by init, or filled from logDir by the first write when still null
     * and logDir is writable.
     */
    public static String currentLogDir = null;
    private static boolean enabled = true;
    public static SharedPreferences prefs = null;


    /**
     * Only these three ApiClient URLs have their timing logged by saveCostTime; other URLs are
     * dropped.
     */
    private static HashSet<String> timeOutFilter = new HashSet<String>() {{
        add(ApiClient.getInstance().getAuthorizeUrl());
        add(ApiClient.getInstance().getGroupListUrl());
        add(ApiClient.getInstance().getMaterialsListUrl());
    }};

    /**
     * Only these three ApiClient URLs have failures logged by saveBadRequest.
     */
    private static HashSet<String> badRequestFilter = new HashSet<String>() {{
        add(ApiClient.getInstance().getAuthorizeUrl());
        add(ApiClient.getInstance().getGroupListUrl());
        add(ApiClient.getInstance().getMaterialsListUrl());
    }};




    /**
     * Formats the current local date as yyyyMMdd, which names the current day's log file.
     */
    public static String todayDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Joins all lines with no separator between them; an IOException returns whatever was read
     * before it, possibly an empty string.
     */
    public static String readFile(File file) {
        StringBuilder res = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    res.append(line);
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res.toString();
    }

    /**
     * Returns null for a null, empty or missing path, and otherwise the plain .txt files in it,
     * which may be an empty list.
     */
    public static ArrayList<File> listLogFiles(String dir) {
        if (dir == null || dir.length() == 0) return null;
        File file = new File(dir);
        ArrayList<File> logFiles = new ArrayList<>();
        if (file.exists()) {
            File files[] = file.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    if (f.isFile() && f.getName().endsWith(".txt")) {
                        logFiles.add(f);
                    }
                }
            }
            return logFiles;
        }
        return null;
    }


    /**
     * report item id
     * 1001 : over time
     * 1002 : bad request
     * 1003 : load material failed
     * 1004 : error code
     * 1005 : material render time
     */
    public static void reportErrorCode(int errorCode) {
        // Writes an item with id 1004 and the error code under data when logging is enabled.
        if (!enabled) return;
        JSONObject item = new JSONObject();
        try {
            item.put("id", 1004);
            item.put("timestamp", String.valueOf(System.currentTimeMillis()));
            JSONObject data = new JSONObject();
            data.put("error_code", errorCode);
            item.put("data", data);
            addCommonFields(item);
        } catch (JSONException e) {
            // A failure while building the item is rethrown unchecked, so nothing is written.
            throw new RuntimeException(e);
        }
        writeLog(item);
    }

    public static void init(Context context) {
        // An earlier folder choice is kept; only a null currentLogDir is replaced with the log
        // folder under the external cache.
        if (currentLogDir == null)
            currentLogDir = context.getExternalCacheDir() + File.separator + "log/";

        if (context == null) return;
        prefs = context.getSharedPreferences("util", Context.MODE_PRIVATE);
        if (prefs == null) return;
        // The saved log key defaults to true, so logging stays on unless it was turned off
        // earlier.
        LogReporter.setEnabled(prefs.getBoolean("log", true));

    }

    public static void saveCostTime(String url, String time) {
        Logger.debug(logTag, "saveCostTimeToFile" + url);
        // The disabled check comes after the debug message, so the call is still traced when
        // logging is off.
        if(!enabled)return;
        if (!timeOutFilter.contains(url)) {
            Logger.debug(logTag, "not timeOutLogFilterSet, return");
            return;
        }
        JSONObject item = new JSONObject();
        try {
            item.put("id", 1001);
            item.put("timestamp", String.valueOf(System.currentTimeMillis()));
            JSONObject data = new JSONObject();
            data.put("url", url);
            data.put("time", time);
            item.put("data", data);
            addCommonFields(item);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        writeLog(item);
    }


    /**
     * Records a material load failure as item 1003 with the material id, file id and reason.
     */
    public static void saveMaterialFailure(String id,String materialFileId,String reason) {
        if(!enabled)return;
        JSONObject item = new JSONObject();
        try {
            item.put("id", 1003);
            item.put("timestamp", String.valueOf(System.currentTimeMillis()));
            JSONObject data = new JSONObject();
            data.put("id", id);
            data.put("material_file_id", materialFileId);
            data.put("reason", reason);
            item.put("data", data);
            addCommonFields(item);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        writeLog(item);
    }

    public static void saveRenderTime(String category, String id, String materialFileId, String time) {
        if(!enabled)return;
        JSONObject item = new JSONObject();
        try {
            item.put("id", 1005);
            item.put("timestamp", String.valueOf(System.currentTimeMillis()));
            JSONObject data = new JSONObject();
            data.put("id", id);
            data.put("material_file_id", materialFileId);
            data.put("time", time);
            item.put("data", data);
            addCommonFields(item);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        writeLog(item);
    }



    public static void writeLog(final JSONObject item) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The fallback to logDir happens on the executor thread, so the folder check
                    // runs off the caller's thread.
                    if (LogReporter.currentLogDir == null && StorageUtils.isWritableDir(logDir)) {
                        LogReporter.currentLogDir = LogReporter.logDir;
                    }
                    if (LogReporter.currentLogDir != null && StorageUtils.isWritableDir(LogReporter.currentLogDir)) {
                        File file = new File(LogReporter.currentLogDir + LogReporter.todayDate() + ".txt");
                        FileWriter fw = new FileWriter(file, true);
                        try {
                            // Each record is followed by a comma, so a file holds comma-separated
                            // JSON objects without enclosing brackets.
                            fw.write(item.toString() + ",");
                            fw.flush();
                        } finally {
                            fw.close();
                        }
                        // Example: once an append pushes the day file past 51200 bytes, it is
                        // renamed to the current millisecond time plus .txt, and the next write
                        // starts a new day file.
                        if (file.length() > 50 * 1024) {// big file should be split
                            String fileName = LogReporter.currentLogDir + System.currentTimeMillis() + ".txt";
                            file.renameTo(new File(fileName));
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Does nothing when no log folder has been chosen; otherwise passes the folder to
     * StorageUtils.deleteRecursive.
     */
    public static void clearLogs() {
        if (currentLogDir == null || currentLogDir.length() <= 0) return;
        StorageUtils.deleteRecursive(new File(currentLogDir));
    }
    /**
     * Like saveCostTime, but records item 1002 with the url and failure reason.
     */
    public static void saveBadRequest(String url, String reason) {
        Logger.debug(logTag, "saveBadRequestToFile" + url);
        if(!enabled)return;
        if (!badRequestFilter.contains(url)) {
            Logger.debug(logTag, "not badRequestLogFilterSet, return");
            return;
        }
        JSONObject item = new JSONObject();
        try {
            item.put("id", 1002);
            item.put("timestamp", String.valueOf(System.currentTimeMillis()));
            JSONObject data = new JSONObject();
            data.put("url", url);
            data.put("reason", reason);
            item.put("data", data);
            addCommonFields(item);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        writeLog(item);
    }


    /**
     * Adds network type, device model and Android version; absent build values are stored as the
     * string null, and JSON errors are only printed.
     */
    private static void addCommonFields(JSONObject item) {
        if (item == null) return;
        try {
            item.put("network", DeviceInfo.getNetworkType());
            item.put("device_model", Build.MODEL == null ? "null" : Build.MODEL);
            item.put("system_version", Build.VERSION.RELEASE == null ? "null" : ("Android " + Build.VERSION.RELEASE));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
