/*
 * RecyclerView decoration that reserves a fixed gap under every item and paints a drawable into
 * the gaps between attached children, narrowed by left and right insets. getItemOffsets supplies
 * the space, and onDrawOver paints on top of the items after they are drawn.
 */
package com.yixia.liveshow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private int dividerHeight;
    private int leftInset;
    private int rightInset;

    /**
     * 构造函数。
     *
     * @param context       上下文。
     * @param dividerHeight item之间的分割线高度
     * @param resId         分割用的图片。可使用color等。
     * @param leftInset     分割线左侧距离
     * @param rightInset    分割线右侧距离
     */
    public DividerDecoration(Context context, int dividerHeight, @DrawableRes int resId, int leftInset
            , int rightInset) {
        divider = ContextCompat.getDrawable(context, resId);
        this.dividerHeight = dividerHeight;
        this.leftInset = leftInset;
        this.rightInset = rightInset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
            state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item, including the last, gets dividerHeight of bottom space, replacing whatever
        // the superclass set.
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The horizontal span is the padded content width minus the insets; for example, width
        // 1000, padding 20 on each side and insets 16 and 0 give left 36 and right 980.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        left += leftInset;
        right -= rightInset;

        int childCount = parent.getChildCount();
        // Stops one short of childCount, so the last attached child gets no divider drawn even
        // though its gap is reserved; that child is the bottom-most on screen, not necessarily the
        // final adapter item.
        for (int i = 0; i < childCount - 1; i++) {
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();

            // The divider starts below the child's bottom margin and is dividerHeight tall,
            // filling the offset added in getItemOffsets.
            int top = view.getBottom() + params.bottomMargin;
            int bottom = top + dividerHeight;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
