/*
 * Shows one question with up to four radio options and writes the viewer's pick into the message
 * bean it was given. updateUI must run before any option is checked, because the check listener
 * reads goldTenMsg and its option list. A pick disables every option, stores the chosen entry's
 * key and value on the QuestionBean, calls the listener's onOptionSelected and sets the flag that
 * isAnswered returns. In witness mode the options start disabled, and taps on the witness layout
 * go to outAlterListener instead.
 */
package com.yixia.liveplay.view.GoldTenAnswer;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yixia.libs.android.log.Logger;
import com.yixia.liveplay.R;
import com.yixia.liveplay.bean.GoldTenMsgBean;
import com.yixia.liveplay.bean.OptionBean;
import com.yixia.liveplay.bean.QuestionBean;
import com.yixia.liveplay.callback.SimpleCallback;

import java.util.List;

public class QQuestionView extends LinearLayout {
    private TextView questionText;
    private RadioGroup optionGroup;
    private RadioButton optionOneButton;
    private RadioButton optionTwoButton;
    private RadioButton optionThreeButton;
    private RadioButton optionFourButton;
    private String TAG = "QQuestionView";
    private QuestionCardView.AnimationEndListener animationEndListener;
    /**
     * Set false at construction, and set true after a pick only when an animation listener is
     * present; the card's countdown reads it through isAnswered.
     */
    private boolean answered = false;
    /**
     * The same object passed to updateUI, so the pick written into its QuestionBean is visible to
     * whoever else holds that message.
     */
    private GoldTenMsgBean goldTenMsg;
    private SimpleCallback outAlterListener;
    private View witnessClickLayout;

    public QQuestionView(Context context) {
        super(context);
        initView(context);
    }

    public QQuestionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QQuestionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        // Passing this as the root attaches the layout's children to this view, so the returned
        // view is this and every lookup searches its children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_question_layout, this);
        questionText = (TextView) view.findViewById(R.id.text_question);
        optionGroup = (RadioGroup) view.findViewById(R.id.question_container);
        optionOneButton = (RadioButton) view.findViewById(R.id.option_one);
        optionTwoButton = (RadioButton) view.findViewById(R.id.option_two);
        optionThreeButton = (RadioButton) view.findViewById(R.id.option_three);
        optionFourButton = (RadioButton) view.findViewById(R.id.option_four);
        witnessClickLayout = view.findViewById(R.id.witness_click_lay);

        answered = false;

        optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Disabling each child of the group after the first check stops the user from
                // changing the answer.
                RadioButton checkedButton = (RadioButton) group.findViewById(checkedId);
                checkedButton.setChecked(true);
                for (int index = 0; index < group.getChildCount(); index++) {
                    group.getChildAt(index).setEnabled(false);
                }

                // Buttons map to list positions in the order updateOptions fills them: with
                // entries A, B, C, D, checking option_three stores C's value as the checked name
                // and C's key as the answer id.
                List<OptionBean.OptionBeanKeyValue> keyValueList = goldTenMsg.getQuestionBean().getOptionBean().getKeyValueList();
                if (checkedId == R.id.option_one) {
                    goldTenMsg.getQuestionBean().setCheckedName(keyValueList.get(0).getValue());
                    goldTenMsg.getQuestionBean().setAnswerId(keyValueList.get(0).getKey());
                }

                if (checkedId == R.id.option_two) {
                    goldTenMsg.getQuestionBean().setCheckedName(keyValueList.get(1).getValue());
                    goldTenMsg.getQuestionBean().setAnswerId(keyValueList.get(1).getKey());
                }

                if (checkedId == R.id.option_three) {
                    goldTenMsg.getQuestionBean().setCheckedName(keyValueList.get(2).getValue());
                    goldTenMsg.getQuestionBean().setAnswerId(keyValueList.get(2).getKey());
                }

                if (checkedId == R.id.option_four) {
                    goldTenMsg.getQuestionBean().setCheckedName(keyValueList.get(3).getValue());
                    goldTenMsg.getQuestionBean().setAnswerId(keyValueList.get(3).getKey());
                }

                // answered depends on the listener being non-null, so without one isAnswered stays
                // false even after a pick.
                if (animationEndListener != null) {
                    animationEndListener.onOptionSelected();
                    answered = true;
                }
            }
        });
    }

    public void updateUI(GoldTenMsgBean msg, QuestionCardView.AnimationEndListener animationEndListener) {
        Logger.logInfoWithTag(TAG, "updateUI start .. animationEndListener = " + animationEndListener);
        this.animationEndListener = animationEndListener;
        this.goldTenMsg = msg;
        // The answer id is reset to "none" for each new message, so it stays "none" unless a pick
        // overwrites it.
        this.goldTenMsg.getQuestionBean().setAnswerId("none");

        QuestionBean questionBean = msg.getQuestionBean();

        questionText.setText(questionBean.getName());
        updateOptions(questionBean.getOptionBean());

        // Disabled buttons can't be checked by touch, so in witness mode the check listener does
        // not run from user input.
        if (msg.isWitnessMode()) {
            optionOneButton.setEnabled(false);
            optionTwoButton.setEnabled(false);
            optionThreeButton.setEnabled(false);
            optionFourButton.setEnabled(false);

            // findViewById returns null when the inflated layout has no witness_click_lay, hence
            // the guard.
            if (witnessClickLayout != null) {
                witnessClickLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (outAlterListener != null) {
                            outAlterListener.onInvoke();
                        }

                    }
                });
            }

        }

        Logger.logInfoWithTag(TAG, "updateUI end .. animationEndListener = " + animationEndListener);
    }

    /**
     * Fills the buttons by list position; a null option bean leaves them untouched, and entries
     * after the fourth are skipped because only indexes 0 to 3 have a button.
     */
    private void updateOptions(OptionBean optionBean) {
        if (optionBean != null) {
            List<OptionBean.OptionBeanKeyValue> keyValueList = optionBean.getKeyValueList();
            for (int index = 0; index < keyValueList.size(); index++) {
                OptionBean.OptionBeanKeyValue keyValue = keyValueList.get(index);
                if (index == 0) {
                    optionOneButton.setText(keyValue.getValue());
                    optionOneButton.setVisibility(VISIBLE);
                } else if (index == 1) {
                    optionTwoButton.setText(keyValue.getValue());
                    optionTwoButton.setVisibility(VISIBLE);
                } else if (index == 2) {
                    optionThreeButton.setText(keyValue.getValue());
                    optionThreeButton.setVisibility(VISIBLE);
                } else if (index == 3) {
                    optionFourButton.setText(keyValue.getValue());
                    optionFourButton.setVisibility(VISIBLE);
                }
            }
        }
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setOutAlterListener(SimpleCallback outAlterListener) {
        this.outAlterListener = outAlterListener;
    }
}
