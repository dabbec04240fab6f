/*
 * Wraps the XLog library. init installs a global configuration with a file printer that writes
 * .txt files under external storage, optionally adds a console printer, and keeps the file printer
 * for later use. Every log call goes through logInternal, which builds a fresh XLog Logger for
 * each message, sets its tag, thread, stack and border options, attaches the printers allowed by
 * the output flags and dispatches on priority. init must run before logging so that logInstance is
 * set. The singleton is created lazily through the holder class.
 */
package com.yixia.libs.android.log;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.elvishew.xlog.Logger;
import com.elvishew.xlog.XLog;

import java.io.File;

public class XLogHelper{

    private String tagName = "AppLog";

    private String logDirName = "liveshow/xlog";

    private final int[] logLevels = {0, 1, 2, 3, 4, 5};

    private com.elvishew.xlog.printer.Printer logInstance;

    private int fileCount = 3;

    private boolean stackTraceEnabled = false;

    private final int[] priorities = {Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR};

    private int defaultPriority = Log.INFO;

    public boolean fileOutputEnabled = true;

    public boolean consoleOutputEnabled = false;

    private boolean consolePrinterEnabled = false;

    /**
     * The holder class is initialized on the first call, and the JVM's class-initialization rules
     * ensure a single instance even across threads.
     */
    public static final XLogHelper getInstance() {
        return InstanceHolder.instance;
    }


    private static class InstanceHolder {
        private static final XLogHelper instance = new XLogHelper();
    }

    public void init(boolean showConsole)
    {
        // A log level of Integer.MIN_VALUE lets every level through. Only the three listed tags
        // are filtered out.
        com.elvishew.xlog.LogConfiguration config = new com.elvishew.xlog.LogConfiguration.Builder()
                .logLevel(Integer.MIN_VALUE)
                .tag(tagName)
                .addInterceptor(new com.elvishew.xlog.interceptor.BlacklistTagsFilterInterceptor("blacklist1","blacklist2","blacklist3"))
                .build();

        com.elvishew.xlog.printer.file.FilePrinter fileprinter = new com.elvishew.xlog.printer.file.FilePrinter.Builder(getLogDirectory())
                .fileNameGenerator(new TxtFileNameGenerator())
                .flattener(new com.elvishew.xlog.flattener.DefaultFlattener())
                .build();

        // With showConsole true, the global configuration also prints to logcat through
        // AndroidPrinter.
        if (showConsole) {
            XLog.init(config, new com.elvishew.xlog.printer.AndroidPrinter(), fileprinter);
        }
        else
        {
            XLog.init(config, fileprinter);
        }
        // Stored so the per-message loggers in logInternal write to the same file printer.
        // consolePrinterEnabled decides whether those loggers also print to logcat.
        logInstance = fileprinter;
        consolePrinterEnabled = showConsole;
    }

    public void logDefault(String msg)
    {
        // consoleOutputEnabled defaults to false, so by default no thread info or stack trace is
        // added.
        logInternal("", msg, consoleOutputEnabled, defaultPriority);
    }

    public void logAtPriority(String msg, int priority){
        logInternal("", msg, consoleOutputEnabled, priority);
    }

    public void logWithTag(String tag, String msg, int priority) {
        logInternal(tag, msg, consoleOutputEnabled, priority);
    }

    public void logInternal(final String tag, String msg, boolean showConsole, final int priority){

        Logger.Builder builder = new Logger.Builder();
        // An empty or null tag falls back to tagName, for example "AppLog".
        String validTag = TextUtils.isEmpty(tag)?tagName:tag;
        if(!TextUtils.isEmpty(validTag)) {
            builder.tag(validTag);
        }

        // The single showConsole flag turns on both thread info and a stack trace, whose depth is
        // fileCount (3).
        if (showConsole) {
            builder.t();
        } else {
            builder.nt();
        }

        if (showConsole) {
            builder.st(fileCount);
        } else {
            builder.nst();
        }

        if (stackTraceEnabled) {
            builder.b();
        } else {
            builder.nb();
        }

        // The printers are chosen from the two output flags. When both are false the message is
        // dropped before any logger is built.
        if (fileOutputEnabled && consolePrinterEnabled) {
            builder.printers(new com.elvishew.xlog.printer.AndroidPrinter(), logInstance); //fileprinter
        } else if (fileOutputEnabled) {
            builder.printers(logInstance); //fileprinter
        } else if (consolePrinterEnabled) {
            builder.printers(new com.elvishew.xlog.printer.AndroidPrinter());
        } else {
            return;
        }

        Logger bs = builder.build();
        // Only VERBOSE through ERROR are printed. Any other priority, such as Log.ASSERT, is
        // silently ignored.
        switch (priority)
        {
            case Log.VERBOSE:
                bs.v(msg);
                break;

            case Log.DEBUG:
                bs.d(msg);
                break;

            case Log.INFO:
                bs.i(msg);
                break;

            case Log.WARN:
                bs.w(msg);
                break;

            case Log.ERROR:
                bs.e(msg);
                break;

            default:
                break;
        }
    }



    /**
     * Keeps the date-based file naming of the parent class and appends ".txt" to each name.
     */
    public static  class TxtFileNameGenerator extends com.elvishew.xlog.printer.file.naming.DateFileNameGenerator {
        @Override
        public String generateFileName(int logLevel, long timestamp) {
            return super.generateFileName(logLevel, timestamp) + ".txt";
        }
    }

    //return log folder <external storage>/liveshow/xlog
    public String getLogDirectory()
    {
        // Resolved from the external storage root each time it is called. init calls it once, when
        // it builds the file printer.
        return new File(Environment.getExternalStorageDirectory(),logDirName).getPath();
    }
}
