/*
 * Shows one answered question: the question text, up to four option rows and a delayed tip about
 * revive cards. setData adds up each option's vote count into a total and, through bindOptions,
 * passes that total with each option bean to the matching QuestionOptionView, in the order of the
 * answer list's key-value list. For the correct option, the view waits two seconds, moves the tip
 * text to that option's row and fills it with the revive-card count and, when there is one, the
 * team count. Option rows are only ever made visible here, so a row shown by an earlier call stays
 * shown.
 */
package com.yixia.liveplay.view.GoldTenAnswer;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.libs.android.utils.DebugLog;
import com.yixia.base.util.DensityUtil;
import com.yixia.libs.android.utils.StringUtils2;
import com.yixia.liveplay.R;
import com.yixia.liveplay.bean.AnswerListBean;
import com.yixia.liveplay.bean.GoldTenMsgBean;
import com.yixia.liveplay.bean.QuestionBean;
import com.yixia.liveshow.utils.NumberFormatter;

import java.util.List;

public class AAnswerView extends LinearLayout {

    private TextView questionText;
    private TextView reviveTipsText;
    private QuestionOptionView optionOne;
    private QuestionOptionView optionTwo;
    private QuestionOptionView optionThree;
    private QuestionOptionView optionFour;

    public AAnswerView(Context context) {
        super(context);
        initView(context);
    }

    public AAnswerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public AAnswerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {

        // Inflating with this as root attaches the layout, so contentView is this view and the
        // lookups search its children.
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_answer_view, this);

        questionText = (TextView) contentView.findViewById(R.id.text_question);

        reviveTipsText = (TextView) contentView.findViewById(R.id.revive_text_tips);

        optionOne = (QuestionOptionView) contentView.findViewById(R.id.answer_one);

        optionTwo = (QuestionOptionView) contentView.findViewById(R.id.answer_two);

        optionThree = (QuestionOptionView) contentView.findViewById(R.id.answer_three);

        optionFour = (QuestionOptionView) contentView.findViewById(R.id.answer_four);

    }

    public void setData(GoldTenMsgBean goldTenMsgBean) {
        // 设置题干
        questionText.setText(goldTenMsgBean.getQuestionBean().getName());
        // 给选项设置数据
        QuestionBean quesBean = goldTenMsgBean.getQuestionBean();
        // Options A, B and C are required and D is optional; counts of 120, 30 and 50 with no D
        // give a total of 200, which every option row receives.
        long totalNum = quesBean.getAnswerListBean().getAnswerBeanA().getNumbers()
                + quesBean.getAnswerListBean().getAnswerBeanB().getNumbers() + quesBean.getAnswerListBean()
                .getAnswerBeanC().getNumbers();
        if (quesBean.getAnswerListBean().getAnswerBeanD() != null) {
            totalNum += quesBean.getAnswerListBean().getAnswerBeanD().getNumbers();
        }

        bindOptions(totalNum, quesBean, goldTenMsgBean);
    }

    private void bindOptions(long totalNum,
                             QuestionBean quesBean,
                             GoldTenMsgBean goldTenMsgBean) {

        // List order decides the row: index 0 goes to optionOne and so on, entries past index 3
        // are skipped, and rows with no entry keep their earlier visibility.
        List<AnswerListBean.AnswerBeanKeyValue> answerBeanKeyValueList = quesBean.getAnswerListBean().getKeyValueList();


        for (int i = 0; i < answerBeanKeyValueList.size(); i++) {

            AnswerListBean.AnswerBeanKeyValue answerBeanKeyValue = answerBeanKeyValueList.get(i);

            // Each entry marked right schedules its own tip update for that index.
            if (answerBeanKeyValue.getValue().isRight()) {
                showReviveTips(i, goldTenMsgBean);
            }
            if (i == 0) {
                optionOne.updateOption(totalNum, answerBeanKeyValue.getValue(), goldTenMsgBean);
                optionOne.setVisibility(VISIBLE);
            } else if (i == 1) {
                optionTwo.updateOption(totalNum, answerBeanKeyValue.getValue(), goldTenMsgBean);
                optionTwo.setVisibility(VISIBLE);
            } else if (i == 2) {
                optionThree.updateOption(totalNum, answerBeanKeyValue.getValue(), goldTenMsgBean);
                optionThree.setVisibility(VISIBLE);
            } else if (i == 3) {
                optionFour.updateOption(totalNum, answerBeanKeyValue.getValue(), goldTenMsgBean);
                optionFour.setVisibility(VISIBLE);
            }
        }
    }

    private void showReviveTips(final int index, final GoldTenMsgBean goldTenMsgBean) {
        // Runs 2000 ms later on the UI thread; the runnable is not kept, so a later setData does
        // not cancel it.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) reviveTipsText.getLayoutParams();
                // Rows are taken as 55 dp apart after a 13 dp start, so index 2 gives 13 + 110 =
                // 123 dp, converted to pixels; the cast requires reviveTipsText to sit in a
                // RelativeLayout.
                layoutParams.topMargin = DensityUtil.dip2px(getContext(), (13 + index * 55));
                reviveTipsText.setLayoutParams(layoutParams);
                DebugLog.logDetail("setReviveTextViewParams i = " + index +
                        " teamCount = " + goldTenMsgBean.getQuestionBean().getAnswerListBean().getTeamCount() +
                        " QueryCardUse = " + goldTenMsgBean.getQuestionBean().getAnswerListBean().getQueryCardUse()
                );
                // A team count of -1 selects the one-number string; any other value, including 0,
                // uses the string that shows both the revive-card count and the team count.
                if (goldTenMsgBean.getQuestionBean().getAnswerListBean().getTeamCount() == -1) { // do not have team
                    reviveTipsText.setText(getContext().getString(R.string.relive_people_num,
                            StringUtils2.toText(NumberFormatter.formatLongCount(goldTenMsgBean.getQuestionBean().getAnswerListBean().getQueryCardUse()))));
                } else {
                    reviveTipsText.setText(getContext().getString(R.string.relive_people_num_and_team_num,
                            StringUtils2.toText(NumberFormatter.formatLongCount(goldTenMsgBean.getQuestionBean().getAnswerListBean().getQueryCardUse())),
                            StringUtils2.toText(NumberFormatter.formatLongCount(goldTenMsgBean.getQuestionBean().getAnswerListBean().getTeamCount()))
                    ));
                }
                reviveTipsText.setVisibility(VISIBLE);
            }
        }, 2000);
    }
}
