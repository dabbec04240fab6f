package com.valvivio.im.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Background thread on which long-link messages are handed to their listeners, one after another
 * in the order they arrived.
 */
public class ImExecutor {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "im-dispatch-" + (++count));
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
