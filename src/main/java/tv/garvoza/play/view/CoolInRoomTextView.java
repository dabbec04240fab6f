/*
 * A text view whose size-change and draw overrides only call the superclass, so it draws exactly
 * like AppCompatTextView.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The three constructors cover creation in code and inflation from XML, with or without a default
 * style attribute.
 */
public class CoolInRoomTextView extends AppCompatTextView {
    public CoolInRoomTextView(Context context) {
        super(context);
    }

    public CoolInRoomTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CoolInRoomTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
