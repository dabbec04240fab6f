/*
 * Shows one cell of a picture-grid question, sized to its share of the grid and showing two
 * bitmaps. setModel must run first: it reads the grid size, finds the child views, sizes the cell,
 * binds the click listener and loads both images. A click in witness mode only calls
 * outAlterListener. Otherwise the click shows a red marker, tells the adapter which index was
 * chosen, writes a "keyNN" answer id into the shared msgBean and calls the card listener. The
 * adapter, card listener and msgBean come only from the four-argument constructor.
 */
package com.yixia.liveplay.view.GoldTenAnswer.PictureAnswer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yixia.libs.android.utils.DebugLog;
import com.yixia.base.util.DensityUtil;
import com.yixia.liveplay.R;
import com.yixia.liveplay.adapter.PictureQuestionAdapter;
import com.yixia.liveplay.bean.GoldTenMsgBean;
import com.yixia.liveplay.bean.PictureItemBean;
import com.yixia.liveplay.callback.SimpleCallback;
import com.yixia.liveplay.view.GoldTenAnswer.QuestionCardView;

/**
 * 每一张图片的展示界面
 */

public class PictureQuestionItemView extends RelativeLayout implements View.OnClickListener {

    private View itemView;
    private Context context;
    private QuestionCardView.AnimationEndListener cardListener;
    /**
     * Pixel size of the whole grid area. It is recomputed on each setModel from fixed dp values
     * and then split into cells.
     */
    private int designWidth;
    private int designHeight;
    /**
     * Column count (matrixX) and row count (matrixY) from the question bean. Both divide the
     * design size in setItemLayoutParams, and matrixX also decodes the position in buildKey.
     */
    private int matrixX;
    private int matrixY;

    public ImageView frontImage;
    public ImageView backImage;
    private ImageView clickImage;
    private RelativeLayout questionLayout;
    private PictureQuestionAdapter answerManager;

    private PictureItemBean pictureItem;
    private SimpleCallback outAlterListener;
    private GoldTenMsgBean msgBean;
    /**
     * Adapter index of this cell, counted row by row, left to right.
     */
    private int position;

    public PictureQuestionItemView(Context context, PictureQuestionAdapter manager, QuestionCardView.AnimationEndListener cardListener, GoldTenMsgBean msgBean) {
        super(context);
        this.msgBean = msgBean;
        this.cardListener = cardListener;
        this.answerManager = manager;
        init(context);
    }

    /**
     * The XML constructors leave answerManager, cardListener and msgBean null. A click on such a
     * cell can only show the red marker.
     */
    public PictureQuestionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PictureQuestionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        itemView = LayoutInflater.from(context).inflate(R.layout.picture_question_item, this);
        if (null != itemView){
            questionLayout = (RelativeLayout) itemView.findViewById(R.id.question_layout);
        }
    }

    /**
     * The order matters: matrixX and matrixY are set before bindViews sizes the layout, and
     * bindViews finds the image views before bindImage and showBackImage use them.
     */
    public void setModel(PictureItemBean pictureItemBean, int position) {
        this.position = position;
        this.pictureItem = pictureItemBean;
        if (context != null && pictureItemBean != null && pictureItem != null) {
            this.matrixX = pictureItemBean.getQuestionBean().getPicMartrixX();
            this.matrixY = pictureItemBean.getQuestionBean().getPicMartrixY();
            bindViews();
            bindClickListener();
            bindImage();
            showBackImage();
        }
    }

    private void bindClickListener() {
        if (null != questionLayout){
            questionLayout.setOnClickListener(this);
        }
    }

    private void bindViews() {
        if (null != itemView){
            backImage = (ImageView) itemView.findViewById(R.id.bg_image_back);
            frontImage = (ImageView) itemView.findViewById(R.id.bg_image_front);
            clickImage = (ImageView) itemView.findViewById(R.id.click_image);
        }
        // questionLayout comes from init, not bindViews. It is made visible here and resized to
        // one grid cell.
        questionLayout.setVisibility(VISIBLE);
        setItemLayoutParams(questionLayout);
    }

    private void bindImage() {
        if (frontImage != null && pictureItem.getDefaultBitmap() != null) {
            frontImage.setImageBitmap(pictureItem.getDefaultBitmap());
        }
    }

    /**
     * 设置父容器大小
     */
    private void setItemLayoutParams(RelativeLayout relativeLayout) {
        if (null != relativeLayout){
            //根据题目矩阵大小重新设置每一个self的大小
            designWidth = DensityUtil.dip2px(context, 315);
            designHeight = DensityUtil.dip2px(context, 313);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
            if (null != layoutParams) {
                layoutParams.width = designWidth / matrixX;
                layoutParams.height = designHeight / matrixY;
                relativeLayout.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 显示背后的图片
     */
    private void showBackImage() {
        // The back image shows getBitmap, while bindImage put getDefaultBitmap on the front image.
        // Both images can hold a bitmap at the same time.
        if (backImage != null) {
            backImage.setVisibility(VISIBLE);
            backImage.setImageBitmap(pictureItem.getBitmap());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.question_layout){
            // In witness mode, which PictureQuestionView sets on the adapter, a
            // click only notifies outAlterListener and records no answer.
            if (null != answerManager && answerManager.isWitnessMode()){
                if (null != outAlterListener){
                    outAlterListener.onInvoke();
                }
                DebugLog.debug("观战模式显示动画");
            }else {
                // A selection is recorded only when the adapter is not in witness mode and the item is
                // not disabled.
                if (null != pictureItem && !pictureItem.isDisableClick() && null != clickImage){
                    clickImage.setVisibility(VISIBLE);
                    clickImage.setImageResource(R.drawable.red_shape);
                    if (null != answerManager){
                        answerManager.selectItem(position);
                        answerManager.setAnimating(true);
                    }
                    if (null != cardListener  && null != msgBean){
                        // The answer id is written into the shared msgBean before
                        // onOptionSelected(), so the listener already sees the chosen key.
                        msgBean.getQuestionBean().setAnswerId(buildKey(position));
                        cardListener.onOptionSelected();
                    }
                }
            }
        }
    }

    private String buildKey(int position) {
        // Turns a row-major index into a two-digit row/column key, both 1-based. For example, with
        // matrixX 3 and position 4, row is 4/3+1 = 2 and column is 4%3+1 = 2, so the key is
        // "key22".
        int realPosition = (position/matrixX + 1) * 10 + (position%matrixX + 1);
        return "key" + realPosition;
    }

    /**
     * Used only on the witness-mode path of onClick.
     */
    public void setOutAlterListener(SimpleCallback outAlterListener) {
        this.outAlterListener = outAlterListener;
    }
}
