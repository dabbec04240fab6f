package tv.garvoza.base.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Switchable log: set up once with the fluent setters and init(); lines go to logcat when
 * enabled, and also to files/log/log.txt when saving is on.
 */
public class LogUtil2 {
    private static final LogUtil2 instance = new LogUtil2();

    private boolean logEnabled = true;
    private boolean saveLog;
    private String tag = "LogUtil2";
    private Context context;
    private File logFile;

    public static LogUtil2 getInstance() {
        return instance;
    }

    public LogUtil2 setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
        return this;
    }

    public LogUtil2 setSaveLog(boolean saveLog) {
        this.saveLog = saveLog;
        return this;
    }

    public LogUtil2 setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public LogUtil2 setContext(Context context) {
        this.context = context;
        return this;
    }

    public void init() {
        if (saveLog && context != null) {
            File dir = new File(context.getFilesDir(), "log");
            if (dir.exists() || dir.mkdirs()) {
                logFile = new File(dir, "log.txt");
            }
        } else {
            logFile = null;
        }
    }

    public static void log(String msg) {
        instance.write(Log.DEBUG, instance.tag, msg);
    }

    public static void log(String tag, String msg) {
        instance.write(Log.DEBUG, tag, msg);
    }

    public static void error(String msg) {
        instance.write(Log.ERROR, instance.tag, msg);
    }

    private synchronized void write(int priority, String tag, String msg) {
        if (!logEnabled) {
            return;
        }
        Log.println(priority, tag, String.valueOf(msg));
        if (logFile != null) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            try (FileWriter writer = new FileWriter(logFile, true)) {
                writer.write(time + " " + tag + " " + msg + "\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
