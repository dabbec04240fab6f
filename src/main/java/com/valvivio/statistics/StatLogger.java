/*
 * Writes statistics log lines through Xlog and starts a new log file once a set number of lines
 * has gone to the current one. One shared instance is built lazily. init must run before the first
 * log call, because log opens an appender using the directory name and console flag that init
 * stores. Each log call checks the line count and the opened flag; on rotation it flushes and
 * closes the current appender, then opens one named with the current time. close flushes and
 * clears the opened flag, so the next log call opens a fresh file.
 */
package com.valvivio.statistics;

import android.support.annotation.NonNull;

import com.tencent.mars.xlog.Xlog;

class StatLogger {

    /**
     * volatile together with the second null check in getInstance keeps two threads from each
     * building their own instance.
     */
    private volatile static StatLogger instance;
    /**
     * Lines written to the current file; log resets it to zero whenever it rotates.
     */
    private volatile int count = 0;
    /**
     * Guards flushAndClose so that it only flushes and closes when this flag is set.
     */
    private boolean opened = false;
    private String logName;

    static {
        try {
            System.loadLibrary("stlport_shared");
            System.loadLibrary("marsxlog");
        } catch (UnsatisfiedLinkError e) {
            // Without the native libraries (as on the JVM) the Java xlog stand-in does the writing.
        }
    }

    private static boolean consoleLog;
    private static final Xlog xlog = new Xlog();
    /**
     * Stays 30 until init replaces it.
     */
    private int maxCount = 30;

    @NonNull
    static StatLogger getInstance() {
        if (instance == null) {
            synchronized (StatLogger.class) {
                if (instance == null) {
                    instance = new StatLogger();
                }
            }
        }
        return instance;
    }

    void init(boolean isConsoleLog, @NonNull String logDirName, int maxCount) {
        consoleLog = isConsoleLog;
        logName = logDirName;
        this.maxCount = maxCount;
    }

    private void openAppender() {
        if (consoleLog) {
            Xlog.appenderOpen(4, 0, logName, logName,
                    newLogName(), "");
            Xlog.setConsoleLogOpen(true);
        } else {
            Xlog.appenderOpen(4, 0, logName, logName,
                    newLogName(), "");
            Xlog.setConsoleLogOpen(false);
        }
    }

    synchronized void close() {
        flushAndClose();
        opened = false;
    }

    private synchronized void flushAndClose() {
        if (opened) {
            xlog.appenderFlush(true);
            xlog.appenderClose();
        }
    }

    // Closes the current appender (if any) and opens a new log file
    private synchronized void restart() {
        // Setting the flag first makes flushAndClose flush and close on every restart, including
        // the first one.
        opened = true;
        flushAndClose();
        openAppender();
    }

    synchronized void log(String module, @NonNull String log) {
        if (count >= maxCount  || !opened) {
            restart();
            count = 0;
        }

        // Null args make formatLog use the text as given, so a '%' in the message is never parsed
        // as a format specifier.
        formatLog("yixia_log_" + module, log, (Object[]) null);
        count++;
    }

    private synchronized String newLogName() {
        // The millisecond timestamp gives each rotated file a new name unless two rotations fall
        // in the same millisecond.
        return "android_" + System.currentTimeMillis();
    }

    private static void formatLog(final String tag, final String format, final Object... args) {
        String msg = (args == null) ? format : String.format(format, args);
        if (msg == null)
            msg = "";
        // Only the tag and the message carry content; the file, function, line and thread fields
        // are left empty or zero.
        writeRaw(tag, "", "", 0, 0, 0, 0, msg);
    }

    private static void writeRaw(final String tag, final String file, final String func_name,
                                 final int line, final int pid, final long maintid,
                                 final long tid, final String log) {
        Xlog.logWrite2(4, tag, file, func_name, line, pid, maintid, tid, log);
    }

}
