/*
 * A horizontal row of CheckNumberView cells built for one of four display states. Each state sets
 * the cells' selection flags and backgrounds, and whether they get text and a click listener. When
 * point is non-zero, a narrow divider image is placed before the cell at that index. Clicks are
 * passed on through ShoppingNumberClickListener only in the top and bottom states, because only
 * those builders attach a listener. Cells are added to the existing children and never removed, so
 * child indexes match the list only when the row was empty.
 */
package com.yixia.liveplay.view.GoldTenAnswer.shopping;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yixia.base.util.DensityUtil;
import com.yixia.liveplay.R;

import java.util.List;

/**
 * 管理CheckNumberView数字的视图,根据
 * 情况不同布局
 */

public class ShoppingNumberView extends LinearLayout {

    /**
     * The default state is QUESTION_BOTTOM. showNumbers overwrites it each time it is called.
     */
    private ViewState viewState = ViewState.QUESTION_BOTTOM;
    private ShoppingNumberClickListener onItemClickListener;
    /**
     * Index of the cell that gets a divider image before it. A value of 0 means no divider.
     */
    private int point;

    public ShoppingNumberView(Context context) {
        super(context);
        init();
    }

    public ShoppingNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShoppingNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setOrientation(HORIZONTAL);
    }

    public void setPoint(int point){
      this.point = point;
    }

    /**
     * Only stores the state. It builds no views until showNumbers is called.
     */
    public void setViewState(ViewState viewState){
        this.viewState = viewState;
    }

    /**
     * 显示相应的布局
     * @param viewState
     * @param numberList
     */
    public void showNumbers(ViewState viewState,  List<String> numberList){
        // The state is stored even when the list is null or empty, but then no views are added.
        this.viewState = viewState;
        if (null == numberList || numberList.size() == 0){
            return;
        }
        if (this.viewState == ViewState.QUESTION_TOP){
            addTopNumbers(numberList);
        }
        if (this.viewState == ViewState.QUESTION_BOTTOM){
            addBottomNumbers(numberList);
        }
        if (this.viewState == ViewState.ANSWER){
            addAnswerNumbers(numberList);
        }
        if (this.viewState == ViewState.ANSWER_WITNESS){
            addWitnessNumbers(numberList);
        }
    }

    /**
     * 初始化顶部的数字
     * @param numberList 需要添加的数字的集合
     */
    private void addTopNumbers(List<String> numberList){
        // Top cells get no text. They start unchecked with canSelected false, so a click is
        // forwarded only after something calls setChecked(true) on the cell.
        for (int i = 0; i < numberList.size(); i ++){
            CheckNumberView view = new CheckNumberView(getContext());
            int size = DensityUtil.dip2px(getContext(), 44);
            view.setTextColor(Color.BLACK);
            view.setTextSize(20.0f);
            view.setCanSelected(false);
            view.setCanUnSelected(true);
            view.setCheckedBackground(R.drawable.shopping_question_top);
            view.setUnCheckedBackground(R.drawable.shopping_question_top);
            view.setChecked(false);
            LinearLayout.LayoutParams layoutParams = new LayoutParams(size, size);
            // Every cell after the first gets a 3 dp left gap.
            if (i != 0){
                layoutParams.leftMargin = DensityUtil.dip2px(getContext(), 3);
            }
            // For example, with point 2 and four items, the children end up as cell, cell,
            // divider, cell, cell. The divider is 19x44 dp, with padding that places its image
            // near the bottom.
            if (point != 0 && i == point){ //突出显示position为point的左竖线
                ImageView imageView = new ImageView(getContext());
                LayoutParams imageLayoutParams = new LayoutParams(size, size);
                imageLayoutParams.width = DensityUtil.dip2px(getContext(), 19);
                imageLayoutParams.height =  DensityUtil.dip2px(getContext(), 44);
                imageView.setPadding(DensityUtil.dip2px(getContext(), 8),
                        DensityUtil.dip2px(getContext(), 37),
                        DensityUtil.dip2px(getContext(), 8),
                        DensityUtil.dip2px(getContext(), 4));
                imageView.setImageResource(R.drawable.point_bg);
                addView(imageView, imageLayoutParams);
                // The cell after the divider loses its 3 dp gap so that it sits directly against
                // the divider.
                layoutParams.leftMargin = 0;
            }
            addView(view, layoutParams);
            view.setCheckNumberViewClickListener(new CheckNumberView.CheckNumberClickListener() {
                @Override
                public void onCheckNumberClick(CheckNumberView checkNumberView) {
                    if (null != onItemClickListener){
                        onItemClickListener.onItemClick(ShoppingNumberView.this, checkNumberView);
                    }
                }
            });
        }
    }

    /**
     * 初始化底部的数字
     * @param numberList 需要添加的数字
     */
    private void addBottomNumbers(List<String> numberList){
        // Bottom cells are selectable only. They start unchecked, show their text and forward a
        // click only while unchecked. Swapping to the selected background is left to the
        // listener's call to setChecked.
        for (int i = 0; i < numberList.size(); i ++){
            CheckNumberView view = new CheckNumberView(getContext());
            int size = DensityUtil.dip2px(getContext(), 44);
            view.setTextColor(Color.BLACK);
            view.setTextSize(20.0f);
            view.setCanSelected(true);
            view.setCanUnSelected(false);
            view.setCheckedBackground(R.drawable.shopping_question_bottom_selected);
            view.setUnCheckedBackground(R.drawable.shopping_question_bottom_normal);
            view.setChecked(false);
            LinearLayout.LayoutParams layoutParams = new LayoutParams(size, size);
            if (i != 0){
                layoutParams.leftMargin = DensityUtil.dip2px(getContext(), 3);
            }
            addView(view, layoutParams);
            view.setText(numberList.get(i));
            view.setCheckNumberViewClickListener(new CheckNumberView.CheckNumberClickListener() {
                @Override
                public void onCheckNumberClick(CheckNumberView checkNumberView) {
                    if (null != onItemClickListener){
                        onItemClickListener.onItemClick(ShoppingNumberView.this, checkNumberView);
                    }
                }
            });
        }
    }

    /**
     * 显示答案的布局
     * @param numberList
     */
    private void addAnswerNumbers(List<String> numberList){
        // Answer cells get no click listener, and both selection flags are false.
        // setChecked(false) here uses an unchecked background id that is still 0, so the
        // background is cleared until setRight paints it right or wrong.
        for (int i = 0; i < numberList.size(); i ++){
            CheckNumberView view = new CheckNumberView(getContext());
            int size = DensityUtil.dip2px(getContext(), 44);
            view.setTextColor(Color.BLACK);
            view.setTextSize(20.0f);
            view.setCanSelected(false);
            view.setCanUnSelected(false);
            view.setRightBackground(R.drawable.shopping_answer_right);
            view.setErrorBackground(R.drawable.shopping_answer_error);
            view.setChecked(false);
            LinearLayout.LayoutParams layoutParams = new LayoutParams(size, size);
            if (i != 0){
                layoutParams.leftMargin = DensityUtil.dip2px(getContext(), 3);
            }
            if (point != 0 && i == point){ //突出显示position为point的左竖线
                ImageView imageView = new ImageView(getContext());
                LayoutParams imageLayoutParams = new LayoutParams(size, size);
                imageLayoutParams.width = DensityUtil.dip2px(getContext(), 19);
                imageLayoutParams.height =  DensityUtil.dip2px(getContext(), 44);
                imageView.setPadding(DensityUtil.dip2px(getContext(), 8),
                        DensityUtil.dip2px(getContext(), 37),
                        DensityUtil.dip2px(getContext(), 8),
                        DensityUtil.dip2px(getContext(), 4));
                imageView.setImageResource(R.drawable.point_bg);
                addView(imageView, imageLayoutParams);
                layoutParams.leftMargin = 0;
            }
            addView(view, layoutParams);
            if (!TextUtils.isEmpty(numberList.get(i))){
                // "-1" is shown as an empty cell. An empty string is not passed to setText at all.
                if ("-1".equals(numberList.get(i))){//空值的时候替换展示
                    view.setText("");
                }else {
                    view.setText(numberList.get(i));
                }
            }
        }
    }

    /**
     * 显示观战模式
     * @param numberList
     */
    private void addWitnessNumbers(List<String> numberList){
        // Witness cells get the top-row background and no text. They have no click listener, so
        // clicks are not passed on.
        for (int i = 0; i < numberList.size(); i ++){
            CheckNumberView view = new CheckNumberView(getContext());
            int size = DensityUtil.dip2px(getContext(), 44);
            view.setTextColor(Color.BLACK);
            view.setTextSize(20.0f);
            view.setCanSelected(false);//观战模式,不能选择
            view.setCanUnSelected(true);
            view.setCheckedBackground(R.drawable.shopping_question_top);
            view.setUnCheckedBackground(R.drawable.shopping_question_top);
            view.setChecked(false);
            LinearLayout.LayoutParams layoutParams = new LayoutParams(size, size);
            if (i != 0){
                layoutParams.leftMargin = DensityUtil.dip2px(getContext(), 3);
            }
            if (point != 0 && i == point){ //突出显示position为point的左竖线
                ImageView imageView = new ImageView(getContext());
                LayoutParams imageLayoutParams = new LayoutParams(size, size);
                imageLayoutParams.width = DensityUtil.dip2px(getContext(), 19);
                imageLayoutParams.height =  DensityUtil.dip2px(getContext(), 44);
                imageView.setPadding(DensityUtil.dip2px(getContext(), 8),
                        DensityUtil.dip2px(getContext(), 37),
                        DensityUtil.dip2px(getContext(), 8),
                        DensityUtil.dip2px(getContext(), 4));
                imageView.setImageResource(R.drawable.point_bg);
                addView(imageView, imageLayoutParams);
                layoutParams.leftMargin = 0;
            }
            addView(view, layoutParams);
        }
    }

    /**
     * This listener is called only by cells built in the top and bottom states.
     */
    public void setOnItemClickListener(ShoppingNumberClickListener listener){
        this.onItemClickListener = listener;
    }

    public interface ShoppingNumberClickListener{
        void onItemClick(ShoppingNumberView v, CheckNumberView checkNumberView);
    }

    //状态枚举
    public enum ViewState{
        QUESTION_TOP,  //问题顶部
        QUESTION_BOTTOM, //问题底部
        ANSWER,  //显示答案结果
        ANSWER_WITNESS;  //显示观战结果
    }
}
