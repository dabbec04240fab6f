package tv.garvoza.play.view.macwindowanim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Layer that plays MagicRenderData: every effect draws its bent copy of a view here while the
 * animation runs; each effect's AnimationCallback hears the start and the end.
 */
public class MagicSurfaceView extends View {
    private MagicRenderData data;
    private ValueAnimator animator;
    private float fraction;

    public MagicSurfaceView(Context context) {
        super(context);
    }

    public MagicSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void render(final MagicRenderData renderData) {
        release();
        data = renderData;
        for (MagicEffect effect : data.effects) {
            effect.prepare(this);
        }
        fraction = 0f;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(data.getDuration());
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                for (MagicEffect effect : renderData.effects) {
                    AnimationCallback callback = callbackOf(effect);
                    if (callback != null) {
                        callback.onAnimationStart();
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                for (MagicEffect effect : renderData.effects) {
                    AnimationCallback callback = callbackOf(effect);
                    if (callback != null) {
                        callback.onAnimationEnd();
                    }
                }
            }
        });
        animator.start();
    }

    /** Stops a running animation (without its end callbacks) and frees the copies. */
    public void release() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
        if (data != null) {
            for (MagicEffect effect : data.effects) {
                effect.recycle();
            }
            data = null;
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        for (MagicEffect effect : data.effects) {
            effect.draw(canvas, this, fraction);
        }
    }

    private static AnimationCallback callbackOf(MagicEffect effect) {
        return effect.getEnterAnimation() == null ? null : effect.getEnterAnimation().getCallback();
    }
}
