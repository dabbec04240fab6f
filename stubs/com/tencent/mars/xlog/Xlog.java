// Stand-in for Tencent Mars xlog's Java entry (com.tencent.mars.xlog.Xlog), whose native appender
// can't load here: writes each log line as plain text to <logDir>/<nameprefix>.xlog.
package com.tencent.mars.xlog;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class Xlog {
    private static Writer writer;
    private static boolean consoleLogOpen;

    public static synchronized void appenderOpen(int level, int mode, String cacheDir, String logDir,
                                                 String nameprefix, String pubkey) {
        closeWriter();
        File dir = new File(logDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            writer = new FileWriter(new File(dir, nameprefix + ".xlog"), true);
        } catch (IOException e) {
            writer = null;
        }
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
    }

    public static synchronized void logWrite2(int level, String tag, String filename, String funcname,
                                              int line, int pid, long tid, long maintid, String log) {
        if (consoleLogOpen) {
            Log.i(tag, log);
        }
        if (writer != null) {
            try {
                writer.write("[" + level + "][" + tag + "] " + log + "\n");
            } catch (IOException e) {
                closeWriter();
            }
        }
    }

    public synchronized void appenderFlush(boolean isSync) {
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException ignored) {
            }
        }
    }

    public synchronized void appenderClose() {
        closeWriter();
    }

    private static synchronized void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
        }
    }
}
