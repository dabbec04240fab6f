/*
 * Builds the result card shown after a question. It hands the message bean to the answer panel,
 * picks the right or wrong icon and sound, fills in the question number, and switches between the
 * normal status icon and the witness marker. updateUI does all of this in one pass, and
 * setReviveTips later forwards to the status view to swap in the revive animation.
 */
package com.yixia.liveplay.view.GoldTenAnswer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.goldtenmsg.GoldTenMsgManager;
import com.yixia.libs.android.log.Logger;
import com.yixia.liveplay.R;
import com.yixia.liveplay.bean.GoldTenMsgBean;
import com.yixia.liveplay.util.SoundPlayer;

public class AnswerCardView extends RelativeLayout {

    private AAnswerView answerPanel;
    private ACheckCorrectView statusView;
    private QAQuestionNumberView numberView;
    private String tag = "AnswerCardView";

    private QAWitnessMarkView witnessMark;
    private TextView witnessText;

    public AnswerCardView(Context context) {
        super(context);
        initView(context);
    }

    public AnswerCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AnswerCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_answer_card, this);

        answerPanel = (AAnswerView) contentView.findViewById(R.id.answer_pannel);
        statusView = (ACheckCorrectView) contentView.findViewById(R.id.answer_status);
        numberView = (QAQuestionNumberView) contentView.findViewById(R.id.answer_number);

        witnessMark = (QAWitnessMarkView) contentView.findViewById(R.id.witness_status);
        witnessText = (TextView) contentView.findViewById(R.id.witness_status_text);

    }

    /**
     * 更新ui
     */
    public void updateUI(GoldTenMsgBean goldTenMsgBean) {
        Logger.logInfoWithTag(tag, "updateUI start .. ");
        answerPanel.setData(goldTenMsgBean);

        // The correct sound and icon follow GoldTenMsgManager's verdict; a wrong answer in witness
        // mode sets the error icon with no sound, and the icon is then hidden below.
        if (GoldTenMsgManager.getInstance().isAnswerRight(goldTenMsgBean)) {
            SoundPlayer.playSound(SoundPlayer.SOUND_RIGHT);
            statusView.setResult(ACheckCorrectView.ResultState.CORRECT);
        } else {
            if (!goldTenMsgBean.isWitnessMode()) {
                SoundPlayer.playSound(SoundPlayer.SOUND_WRONG);
            }
            statusView.setResult(ACheckCorrectView.ResultState.ERROR);
        }

        // Number and total are turned into strings, so 3 and 12 show as "3/12" with the 3 styled.
        numberView.setNumber(String.valueOf(goldTenMsgBean.getQuestionBean().getNumber()), String.valueOf
                (goldTenMsgBean.getQuestionBean().getTotal()));

        // Witness mode hides the status view with GONE, so the witness marker and text take its
        // place.
        if (goldTenMsgBean.isWitnessMode()) {
            witnessMark.setVisibility(VISIBLE);
            witnessText.setVisibility(VISIBLE);

            statusView.setVisibility(GONE);
        } else {
            witnessMark.setVisibility(GONE);
            witnessText.setVisibility(GONE);

            statusView.setVisibility(VISIBLE);
        }

        Logger.logInfoWithTag(tag, "updateUI end .. ");
    }

    /**
     * 显示复活提示
     */
    public void setReviveTips(GoldTenMsgBean goldTenMsgBean) {
        if (statusView != null) {
            statusView.setReviveTips(goldTenMsgBean);
        }

    }

}
