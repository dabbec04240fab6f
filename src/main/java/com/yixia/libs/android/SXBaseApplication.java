/*
 * Application base class that sets up crash handling and a message hook on the application's
 * handler. onCreate first lets CrashHandler become the default uncaught handler and publishes this
 * instance through the static accessor. It then wraps that handler so every crash prints its stack
 * and only main-thread crashes go further; initDeviceInfo runs last, for subclasses.
 */
package com.yixia.libs.android;

import android.app.Application;
import android.os.Handler;
import android.os.Message;

import tv.garvoza.base.base.BaseApplication;

/**
 * 内置了Message机制的Application基类。
 *
 */
public class SXBaseApplication extends BaseApplication {

    private static Application application = null;

    protected Handler handler = null;

    public SXBaseApplication() {
        // Built in the constructor, so the handler binds to the looper of the thread creating the
        // application; its messages end in handleAppMessage, which does nothing here and is meant
        // for overriding.
        this.handler = new MessageHandler();
    }

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application app) {
        application = app;
    }

    /**
     * 在onCreate末尾调用，供子类重写
     */
    public void initDeviceInfo() {
    }

    protected void handleAppMessage(Message msg) {
        int what = msg.what;
    }

    public void onCreate() {
        super.onCreate();
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getBaseContext());

        // Set before initDeviceInfo so subclass code and DataCache can reach the application;
        // until this runs, getApplication returns null.
        setApplication(this);
        //打印堆栈；主线程的异常再交给上面设置的默认异常处理器，其他线程的只打印
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // previousHandler is the CrashHandler that init installed above, so a main-thread crash
        // ends in its process kill; a crash on any other thread is only printed, ending that
        // thread while the process keeps running.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable ex) {
                ex.printStackTrace();
                if (thread != android.os.Looper.getMainLooper().getThread()) {
                    return;
                }
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, ex);
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
        initDeviceInfo();
    }

    class MessageHandler extends Handler {
        public void handleMessage(Message msg) {
            handleAppMessage(msg);
        }
    }
}
