package tv.garvoza.play.view.macwindowanim;

import android.graphics.Canvas;
import android.view.View;

/** One thing a MagicSurfaceView animates. */
public abstract class MagicEffect {
    protected EnterAnimation enterAnimation;

    EnterAnimation getEnterAnimation() {
        return enterAnimation;
    }

    /** Takes what the effect needs from the screen before the animation starts. */
    abstract void prepare(View surface);

    abstract void draw(Canvas canvas, View surface, float fraction);

    abstract void recycle();
}
