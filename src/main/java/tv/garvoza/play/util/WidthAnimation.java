/*
 * Animates a view's layout width from its width at construction to a target width. Each frame it
 * writes the interpolated width into the layout params and requests a new layout.
 */
package tv.garvoza.play.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class WidthAnimation extends Animation {
    private int startWidth;
    private int targetWidth;
    private View view;

    public WidthAnimation(View view, int targetWidth) {
        this.view = view;
        this.targetWidth = targetWidth;
        // Captured at construction, so an unmeasured view starts from 0.
        startWidth = view.getWidth();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        view.getLayoutParams().width = startWidth + (int) ((targetWidth - startWidth) * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        // Returning true tells the animation system that the view's bounds change during the
        // animation.
        return true;
    }
}
