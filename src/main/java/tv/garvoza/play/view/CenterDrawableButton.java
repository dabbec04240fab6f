package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A button whose left drawable and text sit together in the middle, not the drawable at the edge.
 */
public class CenterDrawableButton extends TextView {

    public CenterDrawableButton(Context context) {
        super(context);
    }

    public CenterDrawableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            float textWidth = getPaint().measureText(getText().toString());
            float contentWidth = textWidth + left.getIntrinsicWidth() + getCompoundDrawablePadding();
            canvas.translate((getWidth() - contentWidth) / 2f - getPaddingLeft(), 0);
        }
        super.onDraw(canvas);
    }
}
