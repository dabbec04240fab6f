/*
 * Footer view that centres a 35dp-square ProgressBar in a FrameLayout. All three constructors run
 * the same setup, so code and XML creation give the same child.
 */
package com.yixia.base.recycler.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.blankj.utilcode.utils.SizeUtils;

public class LoadingView extends FrameLayout {
    public LoadingView(Context context) {
        super(context);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // SizeUtils converts 35dp to pixels for the screen density, for example 70px at density 2.
        int width = SizeUtils.dp2px(35);
        LayoutParams params = new LayoutParams(width, width);
        params.gravity = Gravity.CENTER;
        addView(new ProgressBar(context), 0, params);
    }
}
