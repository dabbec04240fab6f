package tv.garvoza.base.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fades views in and out: shown views fade from transparent to opaque, hidden ones fade out and
 * end GONE.
 */
public class ViewAnimUtil {

    public static void animateVisible(final View view, boolean visible, long duration) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        if (visible) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setAlpha(0f);
                view.setVisibility(View.VISIBLE);
            }
            view.animate().alpha(1f).setDuration(duration).setListener(null).start();
        } else {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            view.animate().alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                    view.setAlpha(1f);
                }
            }).start();
        }
    }

    public static void animateVisibility(View view, boolean visible, long duration) {
        animateVisible(view, visible, duration);
    }

    public static void setVisibleAnimated(View view, boolean visible, int duration) {
        animateVisible(view, visible, duration);
    }

    public static void fadeView(View view, boolean visible, int duration) {
        animateVisible(view, visible, duration);
    }

    public static void fadeVisibility(View view, boolean visible, long duration) {
        animateVisible(view, visible, duration);
    }

    /**
     * true fades the view out.
     */
    public static void fade(View view, boolean hide, int duration) {
        animateVisible(view, !hide, duration);
    }

    /**
     * true fades the view out.
     */
    public static void hideView(View view, boolean hide, int duration) {
        animateVisible(view, !hide, duration);
    }

    /**
     * Fades the child out and then removes it from its parent.
     */
    public static void removeViewAnimated(final ViewGroup parent, final View child, int duration) {
        if (parent == null || child == null) {
            return;
        }
        child.animate().alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(child);
            }
        }).start();
    }
}
