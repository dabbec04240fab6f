package com.yixia.live.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Show and hide helpers of the follow buttons in the member lists.
 */
public class ViewAnimUtils {

    /**
     * The follow button shows while the member is not followed (state 0) and is gone otherwise.
     */
    public static void setVisibilityByState(View view, int state) {
        view.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Fades the view out over 300 ms, then removes it from the layout.
     */
    public static void exitAndHide(final View view) {
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(300);
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(fade);
    }
}
