package tv.garvoza.base.anim;

import android.view.animation.Animation;

/**
 * A view Animation listener where only the end needs handling; the other callbacks do nothing.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public abstract void onAnimationEnd(Animation animation);

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
