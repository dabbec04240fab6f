/*
 * A single text cell whose image background shows its state: checked, unchecked, right or wrong.
 * Callers first set the background resource ids and selection flags, then call setChecked or
 * setRight to paint. A click does not change the state itself. It only forwards the view to the
 * listener when exactly one of the two selection flags allows it, leaving the listener to call
 * setChecked.
 */
package com.yixia.liveplay.view.GoldTenAnswer.shopping;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.liveplay.R;

public class CheckNumberView extends RelativeLayout implements View.OnClickListener{

    private ImageView imageView;
    private TextView textView;

    /**
     * This changes only through setChecked. onClick reads it but never writes it.
     */
    private boolean checked;

    /**
     * These resource ids stay 0 until their setters run. The setters only store the id, so they
     * must be called before setChecked or setRight for the new background to appear. With an id of
     * 0, setBackgroundResource removes the background.
     */
    private int checkedBackground;
    private int uncheckedBackground;

    private int rightBackground;
    private int errorBackground;

    /**
     * Both default to true. With both still true, onClick forwards nothing, because its first
     * branch needs canUnSelected false and its second needs canSelected false.
     */
    private boolean canSelected = true;
    private boolean canUnSelected = true;
    private CheckNumberClickListener clickListener;

    public CheckNumberView(Context context) {
        super(context);
        init(context);
    }

    public CheckNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CheckNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        checked = false;
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.check_view, this);
        imageView = (ImageView) root.findViewById(R.id.imageView);
        textView = (TextView) root.findViewById(R.id.textView);
        setOnClickListener(this);
    }

    public void setTextColor(int color){
        textView.setTextColor(color);
    }

    /**
     * 选中之后的布局背景
     * @param resId
     */
    public void setCheckedBackground(int resId){
        this.checkedBackground = resId;
    }

    /**
     * 没有选中的状态
     * @param resId
     */
    public void setUnCheckedBackground(int resId){
        this.uncheckedBackground = resId;
    }

    /**
     * 通过选择答案之后将答案
     * 显示为对
     * @param resId
     */
    public void setRightBackground(int resId){
        this.rightBackground = resId;
    }

    /**
     * 显示为错误的时候
     * @param resId
     */
    public void setErrorBackground(int resId){
        this.errorBackground = resId;
    }

    /**
     * 是否已经选择了
     * @return
     */
    public boolean isChecked(){
        return checked;
    }

    /**
     * 设置当前是否已经被选择 true
     * 则已经被选中， false则非选中
     * @param checked
     */
    public void setChecked(boolean checked) {
        // The stored flag also decides which onClick branch can fire on the next click.
        this.checked = checked;
        if (this.checked){
            imageView.setBackgroundResource(checkedBackground);
        }else {
            imageView.setBackgroundResource(uncheckedBackground);
        }
    }

    /**
     * 显示答案是否正确
     * @param isRight
     */
    public void setRight(boolean isRight){
        // Paints the right or error background over the checked state without changing the checked
        // flag.
        if (isRight){
            imageView.setBackgroundResource(rightBackground);
        }else {
            imageView.setBackgroundResource(errorBackground);
        }
    }

    /**
     * 设置对应的文字
     *
     * @param text
     * @see #getText()
     */
    public final void setText(CharSequence text) {
        textView.setText(text);
    }

    /**
     * 设置文字的大小单位为SP
     * @param sizeSp
     */
    public void setTextSize(float sizeSp){
        textView.setTextSize(sizeSp);
    }

    /**
     * 获取选项的文字
     *
     * @return The textView's text.
     */
    public CharSequence getText() {
        return textView.getText();
    }

    /**
     * 能否进行反选
     * @param canUnSelected
     */
    public void setCanUnSelected(boolean canUnSelected){
        this.canUnSelected = canUnSelected;
    }


    /**
     * 能否进行选择
     * @param canSelected
     */
    public void setCanSelected(boolean canSelected){
        this.canSelected = canSelected;
    }

    public void setCheckNumberViewClickListener(CheckNumberClickListener listener){
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The first branch fires for an unchecked view set up as selectable only, as in the bottom
        // row. The second fires for a checked view set up as deselectable only, as in the top row.
        // Both branches cannot fire on the same click, because checked is read once and not
        // changed between them.
        if (!checked && canSelected && !canUnSelected){ //没有选中,且可以选中
            if (null != clickListener){
                clickListener.onCheckNumberClick(this);
            }
        }
        if (checked && !canSelected && canUnSelected){ // 且可以被反选
            if (null != clickListener){
                clickListener.onCheckNumberClick(this);
            }
        }
    }

    /**
     * 通知上层的点击事件
     */
    public interface CheckNumberClickListener{
        void onCheckNumberClick(CheckNumberView checkNumberView);
    }
}
