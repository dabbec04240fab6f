/*
 * Handles the answer area of a shopping question, where the player arranges digits into slots. The
 * top ShoppingNumberView holds the answer slots and the bottom one holds the digits to pick from;
 * both are filled from the question's rand key split into characters. A bottom tap copies a digit
 * into the first empty top slot, and a top tap clears a slot and frees its digit again. After each
 * tap, commitAnswer rebuilds the answer id from the top slots, using "-1" for empty ones, and
 * writes it onto the shared QuestionBean. When every slot is filled it notifies the card listener
 * and stops top taps. In witness mode taps change nothing; bottom taps only fire the out-alert
 * callback.
 */
package com.yixia.liveplay.view.GoldTenAnswer.shopping;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.goldtenmsg.AnswerKeyHelper;
import com.yixia.libs.android.image.ImageLoader;
import com.yixia.libs.android.log.Logger;
import com.yixia.base.util.DensityUtil;
import com.yixia.liveplay.R;
import com.yixia.liveplay.bean.GoldTenMsgBean;
import com.yixia.liveplay.bean.QuestionBean;
import com.yixia.liveplay.callback.SimpleCallback;
import com.yixia.liveplay.view.GoldTenAnswer.QuestionCardView;

import java.util.ArrayList;
import java.util.List;

public class ShoppingQuestionView extends LinearLayout implements ShoppingNumberView.ShoppingNumberClickListener {
    private TextView questionText;
    private SimpleDraweeView questionPic;
    private ShoppingNumberView topNumberView;
    private ShoppingNumberView bottomNumberView;
    private String logTag = "ShopQuestionView";
    /**
     * Set by updateUI and read on every tap, so updateUI must run before any tap or onItemClick
     * dereferences null.
     */
    private GoldTenMsgBean msgBean;
    private QuestionCardView.AnimationEndListener cardListener;
    private SimpleCallback outAlterListener;
    /**
     * Only commitAnswer sets this to true and only initView clears it; updateUI leaves it
     * unchanged.
     */
    private boolean answered = false;

    public ShoppingQuestionView(Context context) {
        super(context);
        initView(context);
    }

    public ShoppingQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShoppingQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        answered = false;
        View parentView = LayoutInflater.from(context).inflate(R.layout.view_shopping_question_layout, this);
        questionText = (TextView) parentView.findViewById(R.id.text_question);
        questionPic = (SimpleDraweeView) parentView.findViewById(R.id.sd_question);
        topNumberView = (ShoppingNumberView) parentView.findViewById(R.id.topView);
        bottomNumberView = (ShoppingNumberView) parentView.findViewById(R.id.bottomView);
    }

    public void updateUI(GoldTenMsgBean msgBean, QuestionCardView.AnimationEndListener listener) {
        Logger.logInfoWithTag(logTag, "updateUI start .. animationEndListener = " + listener);
        cardListener = listener;
        this.msgBean = msgBean;
        List<String> initList = new ArrayList<>();
        // One slot per character of the rand key. For example, a 4-character key gives
        // ["-1","-1","-1","-1"], so the question carries an all-empty answer id before any tap.
        int size = AnswerKeyHelper.getInstance().splitToChars(msgBean.getQuestionBean().getRandKey()).size();
        for (int i = 0; i < size; i++) {
            initList.add("-1");//初始化为-1
        }
        this.msgBean.getQuestionBean().setAnswerId(AnswerKeyHelper.getInstance().buildKey(msgBean, initList));
        QuestionBean bean = msgBean.getQuestionBean();
        questionText.setText(bean.getName());
        // The cast requires the picture's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) questionPic.getLayoutParams();
        // Width is the screen width minus 20dp, and height is width times 0.5714286, that is 4/7.
        // For example, 1080 px wide at density 3 gives 1080 - 60 = 1020 wide and 582 high.
        layoutParams.width = DensityUtil.getScreenWidth(getContext()) - DensityUtil.dip2px(getContext(), 20.0F);
        layoutParams.height = (int) (layoutParams.width * 0.5714286f);
        if (TextUtils.isEmpty(bean.getPic())) {
            questionPic.setVisibility(View.GONE);
        } else {
            questionPic.setVisibility(View.VISIBLE);
            ImageLoader.displayImageNoResize(questionPic, bean.getPic());
        }
        // Both rows get the same point and the same characters and differ only in their ViewState.
        topNumberView.setPoint(msgBean.getQuestionBean().getPoint());
        topNumberView.showNumbers(ShoppingNumberView.ViewState.QUESTION_TOP,
                AnswerKeyHelper.getInstance().splitToChars(msgBean.getQuestionBean().getRandKey()));
        bottomNumberView.setPoint(msgBean.getQuestionBean().getPoint());
        bottomNumberView.showNumbers(ShoppingNumberView.ViewState.QUESTION_BOTTOM,
                AnswerKeyHelper.getInstance().splitToChars(msgBean.getQuestionBean().getRandKey()));
        // This view is both rows' click listener, and onItemClick tells them apart by the owner
        // argument.
        topNumberView.setOnItemClickListener(this);
        bottomNumberView.setOnItemClickListener(this);
        Logger.logInfoWithTag(logTag, "updateUI end .. animationEndListener = " + listener);
    }

    /**
     * Only CheckNumberView children of the top row count, in child order. For example, slots "3",
     * "", "7" give ["3","-1","7"] with full false, so the id is stored but no callback fires.
     */
    private void commitAnswer() {
        List<String> answerList = new ArrayList<>();
        boolean full = true;
        for (int i = 0; i < topNumberView.getChildCount(); i++) {
            View child = topNumberView.getChildAt(i);
            if (child instanceof CheckNumberView) {
                String text = ((CheckNumberView) child).getText().toString();
                if (TextUtils.isEmpty(text)) {
                    text = "-1";
                    full = false;
                }
                answerList.add(text);
            }
        }
        msgBean.getQuestionBean().setAnswerId(AnswerKeyHelper.getInstance().buildKey(msgBean, answerList));
        Logger.logInfoWithTag(logTag, "setAnswerId = " + msgBean.getQuestionBean().getAnswerId());
        // Only a full answer fires onOptionSelected and sets answered. With no cardListener,
        // answered stays false even when every slot is full.
        if (cardListener != null && full) {
            cardListener.onOptionSelected();
            answered = true;
        }
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setOutAlterListener(SimpleCallback outAlterListener) {
        this.outAlterListener = outAlterListener;
    }

    @Override
    public void onItemClick(ShoppingNumberView owner, CheckNumberView checkNumberView) {
        // Witness mode is checked before anything else, so no slot or digit changes while
        // witnessing.
        if (msgBean.isWitnessMode()) {
            if (owner == bottomNumberView && outAlterListener != null) {
                outAlterListener.onInvoke();
            }
            return;
        }

        // A checked top slot is freed by unchecking the first checked bottom digit with the same
        // text. When none matches, the slot stays as it is. commitAnswer still runs in either
        // case.
        if (owner == topNumberView) {
            //回答区的数字，只能点击已选的数字
            if (!checkNumberView.isChecked() || answered) {
                return;
            }
            String text = checkNumberView.getText().toString();
            for (int i = 0; i < bottomNumberView.getChildCount(); i++) {
                View child = bottomNumberView.getChildAt(i);
                if (child instanceof CheckNumberView) {
                    CheckNumberView childView = (CheckNumberView) child;
                    String bottomText = childView.getText().toString();
                    if (bottomText.equals(text)) {
                        if (childView.isChecked()) {
                            checkNumberView.setText("");
                            checkNumberView.setChecked(false);
                            childView.setChecked(false);
                            break;
                        }
                    }
                }
            }
            commitAnswer();
        }
        // The bottom digit goes into the first empty top slot, scanning left to right. When no
        // slot is empty nothing changes, but commitAnswer still runs and, with all slots full,
        // calls onOptionSelected again.
        if (owner == bottomNumberView) {
            //选择区的数字，只能点击未选的数字
            if (checkNumberView.isChecked()) {
                return;
            }
            String checkText = checkNumberView.getText().toString();
            for (int i = 0; i < topNumberView.getChildCount(); i++) {
                View child = topNumberView.getChildAt(i);
                if (child instanceof CheckNumberView) {
                    CheckNumberView childView = (CheckNumberView) child;
                    String text = childView.getText().toString();
                    if (TextUtils.isEmpty(text)) {
                        childView.setText(checkText);
                        childView.setChecked(true);
                        checkNumberView.setChecked(true);
                        break;
                    }

                }
            }
            commitAnswer();
        }
    }

}
