/*
 * Fills in the result card after a shopping question. It shows the right or wrong result, the
 * question number, the counts of right and wrong answers, the title and product image, and the
 * answer digits from the question bean. Outside witness mode it draws the player's answer digits
 * and marks each one right or wrong. In witness mode it shows the witness marks and the correct
 * key instead. Sounds play as the result is shown: the right sound always, and the wrong sound
 * only outside witness mode. Finally the correct-answer line fades in after a delay, and the
 * revive-card tip is filled in.
 */
package com.yixia.liveplay.view.GoldTenAnswer.shopping;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.goldtenmsg.AnswerKeyHelper;
import com.yixia.goldtenmsg.GoldTenMsgManager;
import com.yixia.libs.android.image.ImageLoader;
import com.yixia.libs.android.log.Logger;
import com.yixia.base.util.DensityUtil;
import com.yixia.libs.android.utils.StringUtils2;
import com.yixia.liveplay.R;
import com.yixia.liveplay.bean.GoldTenMsgBean;
import com.yixia.liveplay.bean.QuestionBean;
import com.yixia.liveplay.util.SoundPlayer;
import com.yixia.liveplay.view.GoldTenAnswer.ACheckCorrectView;
import com.yixia.liveplay.view.GoldTenAnswer.QAQuestionNumberView;
import com.yixia.liveplay.view.GoldTenAnswer.QAWitnessMarkView;
import com.yixia.liveshow.utils.NumberFormatter;

import java.util.List;

import tv.garvoza.base.util.CountFormatter;

public class ShoppingAnswerCardView extends RelativeLayout {

    /**
     * Tag used for the start and end log lines of updateUI.
     */
    private String TAG = "ShopAnswerCardView";

    private Context context;

    // 对错图标
    private ACheckCorrectView correctStatus;
    // 题号
    private QAQuestionNumberView questionNumber;
    // 观战图标
    private QAWitnessMarkView witnessMark;
    //观战
    private TextView witnessStatusText;
    // 答对数量
    private TextView rightNumText;
    // 答错数量
    private TextView errorNumText;
    // 商品图片
    private SimpleDraweeView picture;
    // 商品正确答案信息
    private TextView rightAnswerText;
    // 复活卡提示语
    private TextView reviveTipsText;

    // 题目数字展示
    private ShoppingNumberView numberView;
    // 口令标题
    private TextView titleText;

    public ShoppingAnswerCardView(Context context) {
        super(context);
        init(context);
    }

    public ShoppingAnswerCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShoppingAnswerCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        // Each field below is looked up once from the inflated layout. updateUI assumes all of
        // them were found.
        View root = LayoutInflater.from(context).inflate(R.layout.view_shopping_answer_card, this);
        correctStatus = (ACheckCorrectView) root.findViewById(R.id.answer_status);
        questionNumber = (QAQuestionNumberView) root.findViewById(R.id.answer_number);
        witnessMark = (QAWitnessMarkView) root.findViewById(R.id.witness_status);
        witnessStatusText = (TextView) root.findViewById(R.id.witness_status_text);
        rightNumText = (TextView) root.findViewById(R.id.right_num_text);
        errorNumText = (TextView) root.findViewById(R.id.error_num_text);
        picture = (SimpleDraweeView) root.findViewById(R.id.shopping_pic);
        rightAnswerText = (TextView) root.findViewById(R.id.shopping_right_answer);
        reviveTipsText = (TextView) root.findViewById(R.id.revive_text_tips);
        titleText = (TextView) root.findViewById(R.id.shopping_answer_title);
        numberView = (ShoppingNumberView) root.findViewById(R.id.shopping_info);
    }

    /**
     * 更新UI的设置，包括正确或者是错误
     * @param msgBean
     */
    public void updateUI(GoldTenMsgBean msgBean){
        Logger.logInfoWithTag(TAG,"updateUI start .. ");
        QuestionBean question = msgBean.getQuestionBean();
        if (null != question){
            // 显示对错正确提示
            boolean isRight = GoldTenMsgManager.getInstance().isAnswerRight(msgBean);
            if (isRight){
                SoundPlayer.playSound(SoundPlayer.SOUND_RIGHT);
                correctStatus.setResult(ACheckCorrectView.ResultState.CORRECT);
            }else {
                if (!msgBean.isWitnessMode()){ //非观战模式则播放错误的音频
                    SoundPlayer.playSound(SoundPlayer.SOUND_WRONG);
                }
                correctStatus.setResult(ACheckCorrectView.ResultState.ERROR);
            }
            // 显示题目的题号,共:X题
            String nowQuestionNum = String.valueOf(msgBean.getQuestionBean().getNumber());
            String totalQuestionNum = String.valueOf(msgBean.getQuestionBean().getTotal());
            questionNumber.setNumber(nowQuestionNum, totalQuestionNum);
            // The same LayoutParams object gets a top margin for the mode and is then set back on
            // rightNumText, so the text moves when the witness mark is shown. The margin is 7 dp
            // in witness mode and 15 dp otherwise.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightNumText.getLayoutParams();
            if (msgBean.isWitnessMode()) { //观战模式，显示观战状态的正误，在观战标签的
                witnessMark.setVisibility(View.VISIBLE);
                witnessStatusText.setVisibility(View.VISIBLE);
                correctStatus.setVisibility(View.GONE);
                layoutParams.topMargin = DensityUtil.dip2px(context, 7);
            } else {
                witnessMark.setVisibility(View.GONE);
                witnessStatusText.setVisibility(View.GONE);
                correctStatus.setVisibility(View.VISIBLE);
                layoutParams.topMargin = DensityUtil.dip2px(context, 15);
            }
            rightNumText.setLayoutParams(layoutParams);
            // 显示答对数量
            long rightTotal = msgBean.getQuestionBean().getAnswerListBean().getAllRights();
            // When a total is 0 or less, its text view is not touched, so it keeps whatever text
            // and visibility it had before.
            if (rightTotal > 0) {
                rightNumText.setText(String.format(getContext().getString(R.string.LIVESHOW_YXLOCALIZABLESTRING_2895),  CountFormatter.format(rightTotal)));
                rightNumText.setVisibility(View.VISIBLE);
            }
            // 显示答错
            long errorTotal = msgBean.getQuestionBean().getAnswerListBean().getAllFails();
            if (errorTotal > 0) {
                errorNumText.setText(String.format(getContext().getString(R.string.LIVESHOW_YXLOCALIZABLESTRING_2896),  CountFormatter.format(errorTotal)));
                errorNumText.setVisibility(View.VISIBLE);
            }
            // 答案标题
            if (!TextUtils.isEmpty(question.getName())) {
                titleText.setText(question.getName());
            }
            // 商品图片
            if (TextUtils.isEmpty(question.getPic())) {
                picture.setVisibility(View.GONE);
            } else {
                picture.setVisibility(View.VISIBLE);
                ImageLoader.displayImageNoResize(picture, question.getPic());
            }
            // 是否有突出显示的数字及位置
            int point = question.getPoint();
            // The point must be set before showNumbers, because the row builders read it to decide
            // where to place the divider image.
            numberView.setPoint(point);
            // 答案的口令展示
            String answerNumbers = msgBean.getQuestionBean().getAnswerId();
            // The player's own answer is drawn only outside witness mode and only when an answer
            // id exists. Otherwise the else-if shows the correct key, if there is one.
            if (!TextUtils.isEmpty(answerNumbers) && !msgBean.isWitnessMode()) { //不为观战模式的答案的显示
                numberView.showNumbers(ShoppingNumberView.ViewState.ANSWER, AnswerKeyHelper.getInstance().splitToChars(answerNumbers));
                List<Boolean> booleanList = AnswerKeyHelper.getInstance().compareAnswers(msgBean);
                if (point > 0){
                    // Adding false at index point keeps the list aligned with numberView's
                    // children, because the divider ImageView takes child slot point. For example,
                    // with point 2 and four digits the children are digit, digit, divider, digit,
                    // digit. The list [a,b,c,d] becomes [a,b,false,c,d], and child 3 gets c.
                    booleanList.add(point, false);
                }
                for (int i = 0; i < booleanList.size(); i++) {
                    // The loop stops at numberView's child count, so extra comparison results have
                    // no view to mark.
                    if (i < numberView.getChildCount()) {
                        View subView = numberView.getChildAt(i);
                        // Skips the divider slot. That slot holds an ImageView, not a
                        // CheckNumberView.
                        if (point > 0 && i == point){
                           continue;
                        }
                        if (subView instanceof CheckNumberView) {
                            CheckNumberView nowCheckNumberView = (CheckNumberView) subView;
                            if (booleanList.get(i)){ //回答正确
                                nowCheckNumberView.setRight(true);
                            }else {
                                nowCheckNumberView.setRight(false);
                            }
                        }
                    }
                }
            }else if (!TextUtils.isEmpty(question.getAnswerListBean().getKey())){ // 展示观战的口令
                //进入观战模式显示
                numberView.showNumbers(ShoppingNumberView.ViewState.ANSWER_WITNESS, AnswerKeyHelper.getInstance().splitToChars(question.getAnswerListBean().getKey()));
            }

            //显示正确答案
            if (null != question.getAnswerListBean()
                    && !TextUtils.isEmpty(question.getAnswerListBean().getKey())){
                String rightInfoTitle = question.getAnswerListBean().getKey();
                rightAnswerText.setText("正确答案：" + rightInfoTitle);
                // Starts the correct-answer line's alpha animation toward fully opaque after a
                // 2000 ms delay.
                rightAnswerText.animate().alpha(1.0f).setStartDelay(2000);
            }

            // 复活卡使用情况、复活卡守卫团数量
            if (question.getAnswerListBean().getTeamCount() == -1) {
                reviveTipsText.setText(getContext().getString(R.string.relive_people_num, StringUtils2.asString(NumberFormatter.formatLongCount(question.getAnswerListBean().getQueryCardUse()))));
            } else {
                reviveTipsText.setText(getContext().getString(R.string.relive_people_num_and_team_num, StringUtils2.asString(NumberFormatter.formatLongCount(question.getAnswerListBean().getQueryCardUse())), StringUtils2.asString(NumberFormatter.formatLongCount(question.getAnswerListBean().getTeamCount()))));
            }
            reviveTipsText.setVisibility(View.VISIBLE);
            Logger.logInfoWithTag(TAG,"updateUI end .. ");
        }
    }

    /**
     * 设置复活卡提示
     * @param goldTenMsgBean ,
     */
    public void setReviveTips(GoldTenMsgBean goldTenMsgBean){
        if (null != correctStatus){
            correctStatus.setReviveTips(goldTenMsgBean);
        }
    }
}
