package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rings that spread out from the centre and fade, while matching runs: start() begins a new ring
 * every 600 ms, each growing to the view's edge in 2 s; stop() clears them.
 */
public class DiffuseView extends View {

    private static final long RING_PERIOD_MS = 600;
    private static final long RING_LIFE_MS = 2000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long startTime;
    private boolean running;

    public DiffuseView(Context context) {
        this(context, null);
    }

    public DiffuseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    public void start() {
        startTime = SystemClock.uptimeMillis();
        running = true;
        invalidate();
    }

    public void stop() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy);
        long elapsed = SystemClock.uptimeMillis() - startTime;
        for (long born = elapsed - elapsed % RING_PERIOD_MS; born >= 0 && elapsed - born < RING_LIFE_MS; born -= RING_PERIOD_MS) {
            float progress = (elapsed - born) / (float) RING_LIFE_MS;
            paint.setAlpha((int) (255 * (1f - progress) * 0.5f));
            canvas.drawCircle(cx, cy, maxRadius * progress, paint);
        }
        postInvalidateOnAnimation();
    }
}
