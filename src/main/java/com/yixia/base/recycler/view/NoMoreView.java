/*
 * Footer view showing one grey, fixed no-more-data text line inside a FrameLayout. The line is
 * full width and 50dp high, and all three constructors run the same setup.
 */
package com.yixia.base.recycler.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.SizeUtils;

public class NoMoreView extends FrameLayout {
    public NoMoreView(Context context) {
        super(context);
        initView(context);
    }

    public NoMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NoMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, SizeUtils.dp2px(50));
        layoutParams.gravity = Gravity.CENTER;
        TextView noMore = new TextView(context);
        noMore.setTextColor(Color.parseColor("#999999"));
        noMore.setText("没有更多了");
        // The one-argument setTextSize uses sp units, so the 13 scales with the user's font size
        // setting.
        noMore.setTextSize(13f);
        addView(noMore, 0, layoutParams);
    }
}
