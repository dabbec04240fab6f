/*
 * Spins a view endlessly around its vertical axis. start builds a 0 to 360 degree FlipAnimation
 * about the view's centre, half a second long at constant speed and with no depth offset. The end
 * listener restarts the same animation until stop sets the flag and clears it.
 */
package tv.garvoza.play.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

public class SpinAnimator {
    private View targetView;
    private FlipAnimation spinAnimation;
    private boolean stopped;

    public void start(View targetView) {
        this.targetView = targetView;
        // The centre is read from the current size, so the view must already be laid out; an
        // unmeasured view gives centre 0,0.
        float centerX = this.targetView.getWidth() / 2.0f;
        float centerY = this.targetView.getHeight() / 2.0f;
        spinAnimation = new FlipAnimation(0, 360, centerX,
                centerY, 310.0f, true);
        spinAnimation.setDuration(500);
        spinAnimation.setFillAfter(true);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setAnimationListener(new SpinListener());
        this.targetView.startAnimation(spinAnimation);
    }

    public void stop() {
        stopped = true;
        targetView.clearAnimation();
    }

    private final class SpinListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (!stopped) {
                targetView.startAnimation(spinAnimation);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
