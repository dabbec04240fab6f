/*
 * A ScrollView whose own touch handling is switched off, so dragging never scrolls it.
 */
package com.yixia.liveplay.view.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class NoScrollScrollView extends ScrollView {

    public NoScrollScrollView(Context context) {
        super(context);
    }

    public NoScrollScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }



    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch delivered to the view itself is consumed without calling super; scrolling
        // can still be set from code.
        return true;
    }
}
