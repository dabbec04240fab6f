/*
 * Installs one process-wide handler for uncaught exceptions: init stores the context, saves the
 * current default handler and registers this instance in its place. On a crash, any non-null
 * throwable makes hasThrowable return true, so an error is logged and the process is killed. The
 * saved handler is reached only when the throwable is null.
 */
package com.yixia.libs.android;

import android.content.Context;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private DateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd-HH-mm-ss");

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // Read before the set call below; in the other order the saved handler would be this
        // instance itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        Log.d("fengxun_crash", "Crash:init");
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    public void uncaughtException(Thread thread, Throwable ex) {
        if (!hasThrowable(ex) && defaultHandler != null) {
            //如果异常未被处理，且存在默认的异常处理器，那么就使用默认的异常处理器
            defaultHandler.uncaughtException(thread, ex);
            Log.d("fengxun_crash", "defalut_catch");
        } else {
            Log.e("fengxun_exit", "unCatchException");
            //否则直接结束进程
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 判断是否捕获异常
     */
    private boolean hasThrowable(Throwable ex) {
        // Both non-null branches return true, so the result is false only for null.
        if (ex == null) {
            return false;
        } else if (ex instanceof Exception) {

            return true;
        }
        return true;
    }
}
