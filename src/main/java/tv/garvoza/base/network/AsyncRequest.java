/*
 * Runs ApiRequest calls off the calling thread and reports completion back on the thread that
 * built the object. Each start method queues a task on a shared pool. The task performs the
 * blocking request, then sends an empty message whose callback invokes onRequestFinish.
 */
package tv.garvoza.base.network;

import android.os.Handler;
import android.os.Message;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AsyncRequest extends ApiRequest {
    /**
     * Static, so all instances share five worker threads, and further requests wait in the pool's
     * queue.
     */
    private static ExecutorService cachedThreadPool = Executors.newFixedThreadPool(5);
    /**
     * Binds to the constructing thread's Looper, so instances must be created on a thread that has
     * one, and onRequestFinish runs there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            onRequestFinish();
            return true;
        }
    });

    @Override
    public void startRequest(Map<String, String> params) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                AsyncRequest.super.startRequest(params);
                // Sent only after the request call returns, so onRequestFinish never runs before
                // that request's result handling.
                handler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public void startRequestForGift(Map<String, String> params) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                AsyncRequest.super.startRequestForGift(params);
                handler.sendEmptyMessage(0);
            }
        });
    }

    public void startRequest(final Map<String, String> params, Map<String, String> header, final ProgressListener listener) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                request(params, header, listener);
                handler.sendEmptyMessage(0);
            }
        });
    }
}
