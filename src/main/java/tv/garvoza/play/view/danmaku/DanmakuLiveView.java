package tv.garvoza.play.view.danmaku;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * The room's danmaku layer: each added view scrolls once from the right edge to past the left
 * edge in one of a few lanes, then is removed. A tap on a real (not fake) item is reported to the
 * click listener with the view as the item's tag.
 */
public class DanmakuLiveView extends FrameLayout {
    private static final int LANES = 3;
    private static final long SCROLL_MS = 8000;
    /** A lane takes its next item once the previous one has moved this long. */
    private static final long LANE_GAP_MS = 2500;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final long[] laneFreeAt = new long[LANES];
    private final List<Animator> running = new ArrayList<>();
    private IDanmakuView.OnDanmakuClickListener clickListener;
    private boolean released;

    public DanmakuLiveView(Context context) {
        super(context);
    }

    public DanmakuLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnclick(IDanmakuView.OnDanmakuClickListener listener) {
        clickListener = listener;
    }

    /**
     * May be called from any thread; the view is added on the main thread.
     */
    public void addDanmakuView(final View view, final boolean isFake) {
        if (view == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    show(view, isFake);
                }
            }
        });
    }

    private void show(final View view, boolean isFake) {
        int lane = pickLane();
        long now = SystemClock.uptimeMillis();
        final long startAt = Math.max(now, laneFreeAt[lane]);
        laneFreeAt[lane] = startAt + LANE_GAP_MS;
        int laneHeight = getHeight() / LANES;
        if (laneHeight <= 0) {
            laneHeight = (int) (40 * getResources().getDisplayMetrics().density);
        }
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        lp.topMargin = lane * laneHeight;
        if (!isFake) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onDanmakuClick(new BaseDanmaku(v));
                    }
                }
            });
        }
        addView(view, lp);
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX",
                getWidth(), -view.getMeasuredWidth());
        animator.setDuration(SCROLL_MS);
        view.setTranslationX(getWidth());
        animator.setStartDelay(startAt - now);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(animator);
                removeView(view);
            }
        });
        running.add(animator);
        animator.start();
    }

    /** The lane that frees up first (the first free one when several are free). */
    private int pickLane() {
        int best = 0;
        for (int i = 1; i < LANES; i++) {
            if (laneFreeAt[i] < laneFreeAt[best]) {
                best = i;
            }
        }
        return best;
    }

    /** Stops the layer for good: running items are dropped and later ones are ignored. */
    public void release() {
        released = true;
        mainHandler.removeCallbacksAndMessages(null);
        for (Animator animator : new ArrayList<>(running)) {
            animator.cancel();
        }
        running.clear();
        removeAllViews();
    }
}
