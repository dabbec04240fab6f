/*
 * A FrameLayout subclass whose three constructors pass straight to the superclass, adding no
 * behavior beyond being a distinct type.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AnimFrameContainer extends FrameLayout {
    public AnimFrameContainer(Context context) {
        super(context);
    }

    public AnimFrameContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimFrameContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
