package tv.garvoza.play.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the room's half-screen panels (audience list, VIP seat): at the bottom in portrait, at the
 * right in landscape. A tap outside the panel closes it.
 */
public class CommonDialogViewContainer extends FrameLayout {

    public CommonDialogViewContainer(Context context) {
        super(context);
    }

    public CommonDialogViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The screen's orientation (Configuration.ORIENTATION_PORTRAIT or _LANDSCAPE). */
    public int getScreenOrientation() {
        return getResources().getConfiguration().orientation;
    }

    /** Shows the panel alone, replacing what was shown. */
    public void showContentView(View view) {
        removeAllViews();
        addDialogView(view);
    }

    /** Adds a panel on top of what is shown. */
    public void addDialogView(View view) {
        boolean landscape = getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE;
        LayoutParams params = landscape
                ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END)
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        addView(view, params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no panel took landed outside every panel.
        if (event.getAction() == MotionEvent.ACTION_UP && getChildCount() > 0) {
            removeAllViews();
            return true;
        }
        return getChildCount() > 0 || super.onTouchEvent(event);
    }
}
