/*
 * Hands out two shared, lazily created handlers: one on the main looper and one on a background
 * HandlerThread started on first request. The synchronized getter ensures each is created at most
 * once. Both are SafeHandlers, which catch exceptions from message handling and posted callbacks
 * and print them instead of letting them reach the looper thread.
 */
package com.valvivio.im.util.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * 统一管理应用分发线程
 */
public class ThreadDispatcher {
    private static SafeHandler mainHandler;
    private static SafeHandler workerHandler;

    public static synchronized SafeHandler getHandler(boolean isMain) {
        if (isMain) {
            if (mainHandler == null) {
                mainHandler = new SafeHandler(Looper.getMainLooper());
            }
            return mainHandler;
        } else {
            if (workerHandler == null) {
                HandlerThread thread = new HandlerThread("non-ui thread");
                thread.start();

                // getLooper blocks until the started thread has prepared its looper, so the
                // handler is bound to a running looper.
                workerHandler = new SafeHandler(thread.getLooper());
            }
            return workerHandler;
        }
    }

    public static class SafeHandler extends Handler {
        public SafeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // Only Exception is caught here; Errors still propagate to the looper thread.
                super.dispatchMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
