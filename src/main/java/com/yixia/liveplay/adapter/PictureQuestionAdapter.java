/*
 * Question-side picture grid: each cell is a PictureQuestionItemView built with this adapter, the
 * card callback and the message, and once the real picture is split each bound cell flips from its
 * back image to its front image. When the rotation of the last position ends, loaded is cleared
 * and the QuestionCallback learns that every cell has flipped. selectItem marks one chosen cell
 * and disables clicks on all of them, while the witness and animating flags are only stored here
 * for other code to read.
 */
package com.yixia.liveplay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yixia.libs.android.utils.DebugLog;
import com.yixia.liveplay.bean.GoldTenMsgBean;
import com.yixia.liveplay.bean.PictureItemBean;
import com.yixia.liveplay.callback.SimpleCallback;
import com.yixia.liveplay.view.GoldTenAnswer.PictureAnswer.PictureQuestionItemView;
import com.yixia.liveplay.view.GoldTenAnswer.QuestionCardView;

public class PictureQuestionAdapter extends BasePictureAdapter {

    private boolean witnessMode;
    private boolean animating = false;
    private QuestionCallback questionCallback;
    private SimpleCallback outAlterListener;

    public PictureQuestionAdapter(GoldTenMsgBean msgBean, Context context, QuestionCardView.AnimationEndListener callback) {
        super(msgBean, context, callback);
        // Assigned after the superclass constructor, which has already run initData and requested
        // the placeholder split.
        animating = false;
        DebugLog.debug("picture onRotateAnimatorEnd new PictureQuestionAdapter  ");

        // Uses the rotate end, which fires when a cell's front finishes fading in, and reacts only
        // to the last index; clearing loaded keeps later rebinds from flipping again.
        setRotateEndListener(new RotateEndListener() {
            @Override
            public void onRotateEnd(int position) {
                DebugLog.debug("picture onRotateAnimatorEnd start ");
                if(null != items && items.size() > 0 && items.size() - 1  == position) {
                    loaded = false;
                    if(questionCallback != null) {
                        DebugLog.debug("picture onRotateAnimatorEnd 1  ");
                        questionCallback.onAllFlipped();
                    }
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuestionHolder(new PictureQuestionItemView(context, PictureQuestionAdapter.this, cardCallback, msgBean));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PictureItemBean item = items.get(position);
        QuestionHolder questionHolder = (QuestionHolder) holder;
        questionHolder.getItemView().setModel(item, position);
        // The listener is handed over on every bind, so a new one set through setOutAlterListener
        // reaches a cell only when that cell is next bound.
        questionHolder.getItemView().setOutAlterListener(outAlterListener);

        // 动画效果
        if(items.size() > 0 && loaded) {
            ImageView firstView = questionHolder.itemView.backImage;
            ImageView secondView = questionHolder.itemView.frontImage;
            // backImage turns away and frontImage turns in.
            flipAnimate(secondView, firstView, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Exactly one item ends up selected when position is in range; with an out-of-range position
     * such as -1 none is. Either way every item has clicks disabled, and only the data changes,
     * with no refresh triggered here.
     */
    public void selectItem(int position) {
        if(null != items) {
            for(int i = 0; i < items.size(); i++) {
                if(i == position) {
                    items.get(i).setSelected(true);
                } else {
                    items.get(i).setSelected(false);
                }
                items.get(i).setDisableClick(true);
            }
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public void setQuestionCallback(QuestionCallback questionCallback) {
        this.questionCallback = questionCallback;
    }

    public boolean isWitnessMode() {
        return witnessMode;
    }

    public void setWitnessMode(boolean witnessMode) {
        this.witnessMode = witnessMode;
    }

    public void setOutAlterListener(SimpleCallback outAlterListener) {
        this.outAlterListener = outAlterListener;
    }

    public interface QuestionCallback {
        void onAllFlipped();
    }

    public class QuestionHolder extends RecyclerView.ViewHolder {
        private PictureQuestionItemView itemView;

        public QuestionHolder(View itemView) {
            super(itemView);
            this.itemView = (PictureQuestionItemView) itemView;
        }

        public PictureQuestionItemView getItemView() {
            return itemView;
        }
    }
}
