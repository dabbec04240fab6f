/*
 * Answer-side picture grid: each cell first gets a per-cell alpha from the question's answer data,
 * and once the real picture is split each bound cell flips from its front image to its back image.
 * When the flop of the last position ends, loaded is cleared, allRevealed is set and the list is
 * refreshed, so every cell is rebound in its revealed state with answer feedback, and then the
 * AnswerListener is told the question is fully revealed.
 */
package com.yixia.liveplay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yixia.liveplay.bean.ImagePieceBean;
import com.yixia.liveplay.bean.PictureItemBean;
import com.yixia.liveplay.bean.QuestionBean;
import com.yixia.liveplay.util.UmengReporter;
import com.yixia.liveplay.view.GoldTenAnswer.PictureAnswer.PictureAnswerItemView;

import java.util.List;

public class PictureAnswerAdapter extends BasePictureAdapter {

    private float[] answerAlphas;
    /**
     * Once true, every bind shows the revealed face and the feedback directly instead of
     * animating.
     */
    private boolean allRevealed = false;
    private AnswerListener answerListener;

    public PictureAnswerAdapter(final QuestionBean question, Context context, boolean answerRight) {
        super(question, context, answerRight);
        // Only the flop end of the last index counts; clearing loaded before the refresh stops the
        // rebind from starting the flips again.
        super.setFlopListener(new FlopEndListener() {
            @Override
            public void onFlopEnd(int position) {
                if(null != items && items.size() > 0 && items.size() - 1  == position) {
                    loaded = false;
                    allRevealed = true;
                    PictureAnswerAdapter.this.notifyDataSetChanged();

                    PictureAnswerAdapter.this.notifyAllRevealed(question);
                }
            }
        });
    }

    @Override
    protected void initData(QuestionBean question) {
        super.initData(question);

        // Alphas apply only when the array holds exactly one value per cell, e.g. 9 for a 3x3
        // grid; otherwise the items keep their default alpha.
        int totalItems = question.getPicMartrixX() * question.getPicMartrixY();
        if(question.getAnswerListBean() != null) {
            // This runs inside the superclass constructor, before this class's field initializers;
            // answerAlphas has no initializer, so the value set here is kept.
            answerAlphas = question.getAnswerListBean().getAnswerPicListAlpha();
            // 对已选中的Item特殊处理并记录
            if(null != answerAlphas && answerAlphas.length == totalItems) {
                for(int i = 0; i < items.size(); i++) {
                    items.get(i).setAlpha(answerAlphas[i]);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AnswerHolder(new PictureAnswerItemView(context, answerRight));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PictureItemBean item = items.get(position);
        AnswerHolder answerHolder = (AnswerHolder) holder;
        final PictureAnswerItemView itemView = answerHolder.getItemView();
        itemView.setModel(item, position);
        if(items.size() > 0) {
            ImageView bgImgFront = answerHolder.itemView.bgImageFront;
            ImageView bgImgBack = answerHolder.itemView.bgImageBack;
            // The back image is passed as the view that turns in, so the front turns away and the
            // back appears.
            if(loaded) {
                flipAnimate(bgImgBack, bgImgFront, position);
            }
            // After the reveal, loaded is false, so this sets the final faces directly with no
            // flip.
            if(allRevealed) {
                bgImgFront.setVisibility(View.GONE);
                bgImgBack.setVisibility(View.VISIBLE);
                itemView.showAnswerFeedback();
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public void setAnswerListener(AnswerListener answerListener) {
        this.answerListener = answerListener;
    }

    private void notifyAllRevealed(QuestionBean question) {
        if(answerListener != null) {
            answerListener.onAllRevealed(question);
        }
    }

    public interface AnswerListener {
        void onAllRevealed(QuestionBean bean);
    }

    @Override
    public void onSplitSuccess(List<ImagePieceBean> pieces) {
        super.onSplitSuccess(pieces);

    }

    @Override
    protected void onLoadResult(String result) {
        // Reports the download result as 'Success' or 'Fail' under the 'status' parameter.
        UmengReporter.reportEventWithParam(context, UmengReporter.pictureDownloadEvent, "status", result);
    }

    public class AnswerHolder extends RecyclerView.ViewHolder {
        /**
         * This typed field shadows ViewHolder.itemView; onBindViewHolder reads the front and back
         * images through it.
         */
        private PictureAnswerItemView itemView;

        public AnswerHolder(View itemView) {
            super(itemView);
            this.itemView = (PictureAnswerItemView) itemView;
        }

        public PictureAnswerItemView getItemView() {
            return itemView;
        }
    }
}
