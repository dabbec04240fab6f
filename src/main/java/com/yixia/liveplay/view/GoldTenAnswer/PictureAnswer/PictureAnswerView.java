/*
 * setData shows the question name and rebuilds the grid with a new PictureAnswerAdapter and a grid
 * layout manager whose column count is the question's horizontal matrix size. The view registers
 * itself as the adapter's listener. When the adapter calls onAllRevealed, a delayed task picks the
 * target cell, converts its index to a row and column, and places the tip on the nearer side of
 * the grid using margins in whole cell steps. setRight must come before setData, because the flag
 * reaches the adapter only when the adapter is built.
 */
package com.yixia.liveplay.view.GoldTenAnswer.PictureAnswer;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;
import com.yixia.libs.android.utils.StringUtils;
import com.yixia.liveplay.R;
import com.yixia.liveplay.adapter.PictureAnswerAdapter;
import com.yixia.liveplay.bean.AnswerListBean;
import com.yixia.liveplay.bean.GoldTenMsgBean;
import com.yixia.liveplay.bean.QuestionBean;
import com.yixia.liveplay.manager.CommonGridLayoutManager;
import com.yixia.liveshow.utils.NumberFormatter;

/**
 * Question text above a grid of picture answers. Two seconds after every cell is revealed, it
 * shows the revive tip beside the right cell with the most picks.
 */
public class PictureAnswerView extends LinearLayout implements PictureAnswerAdapter.AnswerListener {

    private TextView questionText;
    private RecyclerView answerRecycler;
    private PictureAnswerAdapter adapter;
    private Context context;
    /**
     * Whether the user answered right. It is read only when bindAdapter builds a new adapter.
     */
    private boolean right;
    private TextView reviveTipsText;
    public PictureAnswerView(Context context) {
        super(context);
        initView(context);
    }

    public PictureAnswerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PictureAnswerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_picture_answer_layout,this);
        questionText = (TextView) view.findViewById(R.id.text_question);
        answerRecycler = (RecyclerView) view.findViewById(R.id.picture_answer_rv);
        reviveTipsText = (TextView) view.findViewById(R.id.revive_text_tips);
    }

    public void setData(GoldTenMsgBean msgBeanParam){
        questionText.setText(msgBeanParam.getQuestionBean().getName());
        bindAdapter(msgBeanParam);
    }

    /**
     * A new adapter and layout manager are created on every call, replacing the previous grid.
     */
    private void bindAdapter(GoldTenMsgBean msgBeanParam) {
        QuestionBean questionBean = msgBeanParam.getQuestionBean();
        adapter = new PictureAnswerAdapter(questionBean,context,right);
        adapter.setAnswerListener(this);
        answerRecycler.setAdapter(adapter);
        CommonGridLayoutManager layoutManager = new CommonGridLayoutManager(context, questionBean.getPicMartrixX());
        answerRecycler.setLayoutManager(layoutManager);
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    private void setReviveTextViewParams(final QuestionBean questionBean){
        // Runs 2000 ms after onAllRevealed, on the UI thread through the view's handler.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int correctIndex =-1;
                AnswerListBean answerListBean = questionBean.getAnswerListBean();
                String[] rightAnswers = answerListBean.getAnswerRightArray();
                if(rightAnswers !=null && rightAnswers.length >0){
                    // max starts at -1, so a right answer with zero picks can still win. The
                    // comparison is strict, so on a tie the earliest right answer in the array
                    // keeps the tip.
                    int max = -1;
                    for(int i=0;i< rightAnswers.length;i++) {
                        int selectedCountArray[] = answerListBean.getCountByCoordinate(rightAnswers[i]);
                        if(selectedCountArray != null && selectedCountArray.length ==2 ){
                            //compare every answer of this question and take the max count
                            if(selectedCountArray[1] > max){
                                max = selectedCountArray[1];
                                correctIndex = selectedCountArray[0];
                            }
                        }
                    }
                }

                int matrixX = questionBean.getPicMartrixX();
                int matrixY = questionBean.getPicMartrixY();
                // With no usable right answer, correctIndex stays -1 and the method returns
                // without showing the tip. An index past the last cell of the grid is ignored the
                // same way.
                if(correctIndex < 0 || correctIndex >= matrixX * matrixY )
                    return;
                int gridWidth = DensityUtil.dip2px(context,  315.0f);
                int gridHeight = DensityUtil.dip2px(context, 313.0f);
                // Cell steps use the same fixed grid size as the cells themselves. For example,
                // index 5 in a 3 by 3 grid gives row 1 and column 2.
                int horizontalStep = gridWidth / matrixX ;
                int verticalStep = gridHeight / matrixY;
                //the row of the correct answer
                int x = correctIndex / matrixX;
                //the column of the correct answer
                int y = correctIndex % matrixX;

                boolean isLeft = false;
                // The left half includes the middle column when the column count is odd. With 3
                // columns the limit is 1 + 1 = 2, so columns 0 and 1 go left and column 2 goes
                // right; with 4 columns the limit is 2.
                if(y < matrixX / 2 + matrixX % 2)
                    isLeft = true;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) reviveTipsText.getLayoutParams();
                if(params != null){
                    if(isLeft){
                        // The tip starts 12dp above the top of the cell's row and is aligned to
                        // the left edge of the grid container, then shifted right by whole cells.
                        int topWithBottomMargin = -DensityUtil.dip2px(context, 12.0f) + x*verticalStep;
                        params.leftMargin = y * horizontalStep;
                        params.topMargin = topWithBottomMargin;
                        params.addRule(RelativeLayout.ALIGN_LEFT,R.id.picture_answer_layout);
                        // The opposite rule and margin are cleared because the same params object
                        // is reused on later calls. Without this, the tip could stay aligned to
                        // both edges.
                        params.addRule(RelativeLayout.ALIGN_RIGHT, 0);
                        params.rightMargin = 0;
                        reviveTipsText.setBackgroundResource(R.drawable.bg_revive_tips_reversal);
                    }else {
                        int topWithBottomMargin = -DensityUtil.dip2px(context, 12.0f) + x*verticalStep;
                        // The margin is measured from the right edge: the last column gets a right
                        // margin of 0, and the column before it one cell step.
                        params.rightMargin = (matrixX - y -1) * horizontalStep;
                        params.topMargin = topWithBottomMargin;
                        params.addRule(RelativeLayout.ALIGN_RIGHT,R.id.picture_answer_layout);
                        params.addRule(RelativeLayout.ALIGN_LEFT, 0);
                        params.leftMargin = 0;
                        reviveTipsText.setBackgroundResource(R.drawable.bg_revive_tips);
                    }
                    reviveTipsText.setLayoutParams(params);
                }
                // A team count of -1 selects the text without a team number. Any other value is
                // formatted into the text together with the getQueryCardUse count.
                if(questionBean.getAnswerListBean().getTeamCount() == -1) {
                    reviveTipsText.setText(getContext().getString(R.string.relive_people_num, StringUtils.asString(NumberFormatter.formatLongCount(questionBean.getAnswerListBean().getQueryCardUse()))));
                } else {
                    reviveTipsText.setText(getContext().getString(R.string.relive_people_num_and_team_num, StringUtils.asString(NumberFormatter.formatLongCount(questionBean.getAnswerListBean().getQueryCardUse())), StringUtils.asString(NumberFormatter.formatLongCount(questionBean.getAnswerListBean().getTeamCount()))));
                }
                reviveTipsText.setVisibility(VISIBLE);
            }},2000);
    }

    @Override
    public void onAllRevealed(QuestionBean questionBean) {
        setReviveTextViewParams(questionBean);
    }
}
