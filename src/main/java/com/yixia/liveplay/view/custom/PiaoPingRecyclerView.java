/*
 * A RecyclerView that swallows every touch event.
 */
package com.yixia.liveplay.view.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PiaoPingRecyclerView extends RecyclerView {
    public PiaoPingRecyclerView(Context context) {
        super(context);
    }

    public PiaoPingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PiaoPingRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returns true without calling super, so neither the list nor its items ever see a touch,
        // and the event counts as handled here.
        return true;
    }

}
