package com.yixia.liveplay.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown on the main thread: start(interval, total) ticks every interval with the time left,
 * then finishes once total has passed. The listener may be set after start; cancel stops it.
 */
public class CountdownTimer {

    public interface TickListener {
        void onTick(long millisUntilFinished);

        void onFinish(CountdownTimer timer);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TickListener tickListener;
    private long interval;
    private long endTime;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long left = endTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                running = false;
                if (tickListener != null) {
                    tickListener.onFinish(CountdownTimer.this);
                }
                return;
            }
            if (tickListener != null) {
                tickListener.onTick(left);
            }
            handler.postDelayed(this, Math.min(interval, left));
        }
    };

    public void setTickListener(TickListener listener) {
        this.tickListener = listener;
    }

    public void start(long intervalMillis, long totalMillis) {
        cancel();
        interval = Math.max(1, intervalMillis);
        endTime = SystemClock.elapsedRealtime() + totalMillis;
        running = true;
        handler.post(tick);
    }

    public void cancel() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
