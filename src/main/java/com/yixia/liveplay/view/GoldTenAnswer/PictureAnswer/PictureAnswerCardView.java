/*
 * Shows the result card for a picture question. updateUI asks GoldTenMsgManager whether the answer
 * was right, plays the matching sound, sets the status mark and hands the message to the picture
 * grid panel. In witness mode it shows the witness mark in place of the check mark and reduces the
 * spacing above the totals. Right and wrong totals are shown only when they are above zero.
 * setReviveTips only forwards to the status view.
 */
package com.yixia.liveplay.view.GoldTenAnswer.PictureAnswer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.goldtenmsg.GoldTenMsgManager;
import com.yixia.libs.android.log.Logger;
import com.yixia.base.util.DensityUtil;
import com.yixia.liveplay.R;
import com.yixia.liveplay.bean.GoldTenMsgBean;
import com.yixia.liveplay.util.SoundPlayer;
import com.yixia.liveplay.util.UmengReporter;
import com.yixia.liveplay.view.GoldTenAnswer.ACheckCorrectView;
import com.yixia.liveplay.view.GoldTenAnswer.QAQuestionNumberView;
import com.yixia.liveplay.view.GoldTenAnswer.QAWitnessMarkView;

import tv.garvoza.base.util.CountFormatter;

public class PictureAnswerCardView extends RelativeLayout {

    private PictureAnswerView answerPanel;
    private ACheckCorrectView answerStatus;
    private QAQuestionNumberView answerNumber;
    private QAWitnessMarkView witnessStatus;
    private TextView witnessStatusText;
    private TextView rightNumText;
    private TextView errorNumText;
    private String tag = "PictureAnswerCardView";
    private Context context;
    public PictureAnswerCardView(Context context) {
        super(context);
        initView(context);
    }

    public PictureAnswerCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PictureAnswerCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor ends here. Inflating with this view as the root attaches the layout's
     * children directly to the card, so the lookups below search this view.
     */
    private void initView(Context context){
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_picture_answer_card,this);
        answerPanel = (PictureAnswerView) view.findViewById(R.id.answer_pannel);
        answerStatus = (ACheckCorrectView) view.findViewById(R.id.answer_status);
        answerNumber = (QAQuestionNumberView) view.findViewById(R.id.answer_number);
        witnessStatus = (QAWitnessMarkView) view.findViewById(R.id.witness_status);
        witnessStatusText = (TextView) view.findViewById(R.id.witness_status_text);
        rightNumText = (TextView) view.findViewById(R.id.right_num_text);
        errorNumText = (TextView) view.findViewById(R.id.error_num_text);
    }

    public void updateUI(GoldTenMsgBean msgBeanParam) {
        Logger.logInfoWithTag(tag, "updateUI start .. ");
        // Right or wrong is decided by GoldTenMsgManager, not by the bean itself. The result is
        // also passed to answerPanel, which hands it to the grid adapter that marks the user's
        // pick.
        if (GoldTenMsgManager.getInstance().isAnswerRight(msgBeanParam)) {
            SoundPlayer.playSound(SoundPlayer.SOUND_RIGHT);
            answerStatus.setResult(ACheckCorrectView.ResultState.CORRECT);
            answerPanel.setRight(true);
        } else {
            // In witness mode a wrong result stays silent, while a right result plays its sound in
            // both modes.
            if(!msgBeanParam.isWitnessMode()) {
                SoundPlayer.playSound(SoundPlayer.SOUND_WRONG);
            }
            answerStatus.setResult(ACheckCorrectView.ResultState.ERROR);
            answerPanel.setRight(false);
        }
        // Order matters: setData builds the grid adapter and reads the flag set by setRight just
        // above.
        answerPanel.setData(msgBeanParam);
        answerNumber.setNumber(String.valueOf(msgBeanParam.getQuestionBean().getNumber()),String.valueOf(msgBeanParam.getQuestionBean().getTotal()));
        // The params object is changed in place and set back below so the new top margin takes
        // effect. The margin is 7dp in witness mode and 15dp otherwise, converted to pixels for
        // the device density.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightNumText.getLayoutParams();
        if(msgBeanParam.isWitnessMode()) {
            witnessStatus.setVisibility(VISIBLE);
            witnessStatusText.setVisibility(VISIBLE);
            answerStatus.setVisibility(GONE);
            params.topMargin = DensityUtil.dip2px(context, 7.0f);
        } else {
            witnessStatus.setVisibility(GONE);
            witnessStatusText.setVisibility(GONE);
            answerStatus.setVisibility(VISIBLE);
            params.topMargin = DensityUtil.dip2px(context, 15.0f);
        }
        rightNumText.setLayoutParams(params);

        long rightNum = msgBeanParam.getQuestionBean().getAnswerListBean().getRightTotal();
        // A total of zero or less leaves this text's visibility untouched, so it stays as the
        // layout or an earlier call left it.
        if(rightNum > 0) {
            rightNumText.setText(String.format(getContext().getString(R.string.LIVESHOW_YXLOCALIZABLESTRING_2895),
                    CountFormatter.format(rightNum)));
            rightNumText.setVisibility(VISIBLE);
        }

        long errorNum = msgBeanParam.getQuestionBean().getAnswerListBean().getErrorTotal();
        if(errorNum > 0) {
            errorNumText.setText(String.format(getContext().getString(R.string.LIVESHOW_YXLOCALIZABLESTRING_2896),
                    CountFormatter.format(errorNum)));
            errorNumText.setVisibility(VISIBLE);
        }
        // An answer-card event is reported each time updateUI runs.
        UmengReporter.reportEventWithParam(context,UmengReporter.pictureDownloadEvent,"type","answer");
        Logger.logInfoWithTag(tag, "updateUI end .. ");
    }

    public void setReviveTips(GoldTenMsgBean gold10MsgBean) {
        if(answerStatus != null) {
            answerStatus.setReviveTips(gold10MsgBean);
        }
    }
}
