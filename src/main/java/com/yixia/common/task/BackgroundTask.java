package com.yixia.common.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs {@link #doInBackground} on a shared worker thread.
 */
public abstract class BackgroundTask<P> {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    protected abstract void doInBackground(P... params);

    @SafeVarargs
    public final void execute(final P... params) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                doInBackground(params);
            }
        });
    }
}
