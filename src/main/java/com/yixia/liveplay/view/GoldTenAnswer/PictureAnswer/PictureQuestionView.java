/*
 * Lays out a picture question as its title text above a RecyclerView grid of picture cells.
 * bindQuestion stores the message bean, resets its answer id and builds a new
 * PictureQuestionAdapter for each call. In witness mode the adapter starts with no selection and
 * sends clicks to outAlterListener. The grid's column count comes from the question's picMartrixX.
 * isAnswered reports whether the adapter has started its selection animation.
 */
package com.yixia.liveplay.view.GoldTenAnswer.PictureAnswer;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.liveplay.R;
import com.yixia.liveplay.adapter.PictureQuestionAdapter;
import com.yixia.liveplay.bean.GoldTenMsgBean;
import com.yixia.liveplay.bean.QuestionBean;
import com.yixia.liveplay.callback.SimpleCallback;
import com.yixia.liveplay.manager.CommonGridLayoutManager;
import com.yixia.liveplay.view.GoldTenAnswer.QuestionCardView;

/**
 * 图片题目的展示
 */

public class PictureQuestionView extends LinearLayout {

    private PictureQuestionAdapter adapter;
    private TextView questionText;
    private RecyclerView recyclerView;
    private Context context;
    private QuestionCardView.AnimationEndListener cardListener;
    private GoldTenMsgBean msgBean;

    public PictureQuestionView(Context context) {
        super(context);
        init(context);
    }

    public PictureQuestionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PictureQuestionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.view_picture_question_layout, this);
        this.context = context;
        questionText = (TextView) root.findViewById(R.id.text_question);
        recyclerView = (RecyclerView) root.findViewById(R.id.picture_question_rv);
    }

    public void bindQuestion(GoldTenMsgBean goldTenMsgBean, QuestionCardView.AnimationEndListener cardListener, PictureQuestionAdapter.QuestionCallback questionCallback, SimpleCallback outAlterListener) {
        this.cardListener = cardListener;
        this.msgBean = goldTenMsgBean;
        // The answer id is reset to "none" before the adapter exists. It keeps that value until a
        // cell click writes a "keyNN" id into the same bean.
        this.msgBean.getQuestionBean().setAnswerId("none");
        QuestionBean questionBean = goldTenMsgBean.getQuestionBean();
        questionText.setText(questionBean.getName());
        setupAdapter(goldTenMsgBean, cardListener, questionCallback, outAlterListener);
    }

    private void setupAdapter(GoldTenMsgBean goldTenMsgBean, QuestionCardView.AnimationEndListener cardListener, PictureQuestionAdapter.QuestionCallback questionCallback, SimpleCallback outAlterListener) {
        QuestionBean questionBean = goldTenMsgBean.getQuestionBean();
        // A new adapter is built on every bindQuestion, so selection and animation state from an
        // earlier question is not carried over.
        adapter = new PictureQuestionAdapter(goldTenMsgBean, context, cardListener);
        adapter.setQuestionCallback(questionCallback);
        // In witness mode the selection is cleared with -1. The adapter is put in witness mode, which
        // makes item clicks call outAlterListener instead of choosing an answer.
        if (goldTenMsgBean.isWitnessMode()){
            adapter.selectItem(-1);
            adapter.setWitnessMode(true);
            adapter.setOutAlterListener(outAlterListener);
        }
        recyclerView.setAdapter(adapter);
        // The span count equals the column count that PictureQuestionItemView also uses to size
        // cells and build keys, so the grid and the keys agree.
        CommonGridLayoutManager manager = new CommonGridLayoutManager(context, questionBean.getPicMartrixX());
        recyclerView.setLayoutManager(manager);
    }

    /**
     * This returns false before bindQuestion has made an adapter. After that it reflects the
     * adapter's animating flag, which a non-witness cell click sets to true.
     */
    public boolean isAnswered(){
        return null != adapter? adapter.isAnimating() : false;
    }

}
