/*
 * Base for tasks whose doWork body is wrapped so nothing escapes run: any Throwable, including
 * Errors, goes to errorHandler with context as the attachment, or is printed when no handler is
 * set.
 */
package com.valvivio.im.util.thread;

public abstract class SafeRunnable implements Runnable {
    protected ErrorHandler errorHandler = null;
    protected Object context = null;

    @Override
    public void run() {
        try {
            doWork();
        } catch (Throwable throwable) {
            if (errorHandler != null) {
                errorHandler.onError(throwable, context);
            } else {
                throwable.printStackTrace();
            }
        }
    }

    public abstract void doWork();

    public interface ErrorHandler {
        void onError(Throwable throwable, Object attachment);
    }

}
