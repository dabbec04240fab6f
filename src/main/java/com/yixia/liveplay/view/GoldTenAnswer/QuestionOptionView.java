/*
 * Shows one option's result after a question: its name, how many people picked it and a bar filled
 * to its share of the total. updateOption first chooses the bar's drawable from whether the option
 * is right and whether the viewer picked it, then animates the bar from 0 to that share over 800
 * ms.
 */
package com.yixia.liveplay.view.GoldTenAnswer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yixia.libs.android.utils.StringUtils2;
import com.yixia.liveplay.R;
import com.yixia.liveplay.bean.AnswerBean;
import com.yixia.liveplay.bean.GoldTenMsgBean;

public class QuestionOptionView extends FrameLayout {
    private TextView descText;
    private TextView numberText;
    private ProgressBar progressBar;

    public QuestionOptionView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public QuestionOptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QuestionOptionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_option_layout, this);
        progressBar = (ProgressBar) view.findViewById(R.id.answer_progress);
        descText = (TextView) view.findViewById(R.id.answer_desc);
        numberText = (TextView) view.findViewById(R.id.answer_number);
        // A maximum of 100 lets the bar's progress be a whole percentage.
        progressBar.setMax(100);
    }

    /**
     * 更新答案百分比
     *
     * @param total        总人数
     * @param answerBean   答案内容
     */
    public void updateOption(long total, AnswerBean answerBean, GoldTenMsgBean goldTenMsgBean) {
        // Witnesses and viewers with no checked name see only correct or common bars; otherwise a
        // wrong option whose name equals the viewer's checked name is marked as an error.
        if (goldTenMsgBean.isWitnessMode() || StringUtils2.isEmpty(goldTenMsgBean.getQuestionBean().getCheckedName())) {
            if (answerBean.isRight()) {
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_correct));
            } else {
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_common));
            }
        } else {
            // Rightness is tested first, so a viewer who picked the right option sees it as
            // correct, not as an error.
            if (answerBean.isRight()) {
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_correct));
            } else if (answerBean.getName().equals(goldTenMsgBean.getQuestionBean().getCheckedName())) {
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_error));
            } else {
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_common));
            }
        }

        // The share is computed in floating point and truncated by the int cast: 37 of 120 gives
        // 30.83, shown as 30.
        ValueAnimator progressAnimator = ValueAnimator.ofInt(0, (int) (Float.valueOf(answerBean.getNumbers()) / Float.valueOf(total) * 100));
        progressAnimator.setDuration(800);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each animation frame sets the bar to the current animated integer.
                progressBar.setProgress((Integer) valueAnimator.getAnimatedValue());
            }
        });
        progressAnimator.start();
        descText.setText(answerBean.getName());
        numberText.setText(String.valueOf(answerBean.getNumbers()));
    }
}
