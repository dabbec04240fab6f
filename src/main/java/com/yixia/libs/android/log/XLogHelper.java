package com.yixia.libs.android.log;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.a.a.e_2;
import com.a.a.f;

import java.io.File;

public class XLogHelper{

    private String tagName = "AppLog";

    private String logDirName = "liveshow/xlog";

    private final int[] logLevels = {0, 1, 2, 3, 4, 5};

    private com.a.a.e.b_2 logInstance;

    private int fileCount = 3;

    private boolean stackTraceEnabled = false;

    private final int[] priorities = {Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR};

    private int defaultPriority = Log.INFO;

    public boolean fileOutputEnabled = true;

    public boolean consoleOutputEnabled = false;

    /**
     * The holder class defers creation until first use, and class loading makes that creation
     * thread-safe.
     */
    public static final XLogHelper getInstance() {
        return InstanceHolder.instance;
    }


    private static class InstanceHolder {
        private static final XLogHelper instance = new XLogHelper();
    }

    public void init(boolean showConsole)
    {
        com.a.a.a_2 config = new com.a.a.a_2.a_3()
                .a(Integer.MIN_VALUE)
                .a(tagName)
                .a(new com.a.a.c.b_2("blacklist1","blacklist2","blacklist3"))
                .f();

        com.a.a.e.a.a_2 fileprinter = new com.a.a.e.a.a_2.a_3(getLogDirectory())
                .a(new TxtFileNameGenerator())
                .a(new com.a.a.a.a_2())
                .a();

        if (showConsole) {
            f.a(config, new com.a.a.e.a_2(), fileprinter);
        }
        else
        {
            f.a(config, fileprinter);
        }
        // logInstance stays null until init has run.
        logInstance = fileprinter;
    }

    public void logDefault(String msg)
    {
        logInternal("", msg, consoleOutputEnabled, defaultPriority);
    }

    public void logAtPriority(String msg, int priority){
        logInternal("", msg, consoleOutputEnabled, priority);
    }

    public void logWithTag(String tag, String msg, int priority) {
        logInternal(tag, msg, consoleOutputEnabled, priority);
    }

    public void logInternal(final String tag, String msg, boolean showConsole, final int priority){

        e_2.a_2 builder = new e_2.a_2();
        // An empty tag falls back to tagName.
        String validTag = TextUtils.isEmpty(tag)?tagName:tag;
        if(!TextUtils.isEmpty(validTag)) {
            builder.a(validTag);
        }

        if (showConsole) {
            builder.a();
        } else {
            builder.b();
        }

        if (showConsole) {
            builder.a(fileCount);
        } else {
            builder.c();
        }

        if (stackTraceEnabled) {
            builder.d();
        } else {
            builder.e();
        }

        if (fileOutputEnabled) {
            builder.a(new com.a.a.e.a_2(), logInstance); //fileprinter
        } else {
            builder.a(new com.a.a.e.a_2());
        }

        e_2 bs = builder.f();
        // Priorities other than the five Log levels listed are dropped without output.
        switch (priority)
        {
            case Log.VERBOSE:
                bs.a(msg);
                break;

            case Log.DEBUG:
                bs.b(msg);
                break;

            case Log.INFO:
                bs.c(msg);
                break;

            case Log.WARN:
                bs.d(msg);
                break;

            case Log.ERROR:
                bs.e(msg);
                break;

            default:
                break;
        }
    }



    /**
     * Keeps the parent's file name and appends ".txt".
     */
    public static  class TxtFileNameGenerator extends com.a.a.e.a.b.b_2 {
        @Override
        public String a(int logLevel, long timestamp) {
            return super.a(logLevel, timestamp) + ".txt";
        }
    }

    //return log folder <external storage>/liveshow/xlog
    public String getLogDirectory()
    {
        // Logs go under the root of external storage, not an app-specific directory.
        return new File(Environment.getExternalStorageDirectory(),logDirName).getPath();
    }
}
