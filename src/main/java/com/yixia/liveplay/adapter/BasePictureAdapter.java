/*
 * Base RecyclerView adapter for a picture puzzle grid: it creates one item per grid cell, splits a
 * bundled placeholder drawable into matching pieces, then downloads the question picture and
 * splits that too, giving each piece to the cell at the same index. Split results come back
 * through the ImageSplitter.SplitListener callbacks; the placeholder split starts the download,
 * and the real split sets loaded and refreshes the list. Subclasses supply the holders and call
 * flipAnimate while loaded is true, which staggers a card flip per cell and reports its end
 * through the flop and rotate listeners.
 */
package com.yixia.liveplay.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.libs.android.image.ImageLoader;
import com.yixia.libs.android.log.Logger;
import com.yixia.liveplay.R;
import com.yixia.liveplay.bean.GoldTenMsgBean;
import com.yixia.liveplay.bean.ImagePieceBean;
import com.yixia.liveplay.bean.PictureItemBean;
import com.yixia.liveplay.bean.QuestionBean;
import com.yixia.liveplay.util.ImageSplitter;
import com.yixia.liveplay.util.UmengReporter;
import com.yixia.liveplay.view.GoldTenAnswer.QuestionCardView;

import java.util.ArrayList;
import java.util.List;

public class BasePictureAdapter extends RecyclerView.Adapter implements ImageSplitter.SplitListener{
    protected List<PictureItemBean> items = new ArrayList<>();
    protected List<ImagePieceBean> pieces;
    protected List<ImagePieceBean> defaultPieces;
    protected int gridColumns;
    protected int gridRows;
    /**
     * Taken from the same column count as gridColumns; flipAnimate uses it to find the first cell
     * of each row.
     */
    protected int gridWidth;  // 每行的格数
    protected boolean answerRight;
    protected String picUrl;
    protected GoldTenMsgBean msgBean;
    protected QuestionCardView.AnimationEndListener cardCallback;

    // flop 动画
    protected FlopEndListener flopListener;
    protected RotateEndListener rotateListener;
    /**
     * flopDuration is the length of each rotation in milliseconds. flopDelay is the start offset
     * of the current row and flopElapsed that of the current cell; this class only ever increases
     * them.
     */
    protected int flopDuration = 400;
    protected int flopDelay = 0;
    protected int flopElapsed = 0;

    protected Context context;
    protected Handler handler;
    /**
     * Set after the real picture's pieces are assigned; subclasses read it while binding to decide
     * whether to start the flip, and clear it once the last cell is done.
     */
    protected boolean loaded = false;

    public BasePictureAdapter(GoldTenMsgBean msgBean, Context context, QuestionCardView.AnimationEndListener callback) {
        this.context = context;
        this.cardCallback = callback;
        this.msgBean = msgBean;
        // Reads the grid size and picture URL from the message's question; this constructor also
        // keeps msgBean and the card callback for the question-side item views.
        initData(msgBean.getQuestionBean());
    }


    // 作为答题界面显示时， 初始化数据用这个构造方法
    public BasePictureAdapter(QuestionBean question, Context context, boolean answerRight) {
        this.context = context;
        this.answerRight = answerRight;
        initData(question);  // 初始化数据
    }

    protected void initData(QuestionBean question) {
        // 获取配置数据
        gridColumns = question.getPicMartrixX();
        gridRows = question.getPicMartrixY();
        picUrl = question.getPic();
        gridWidth = question.getPicMartrixX();
        // Handler() binds to the constructing thread's Looper, so the adapter must be built on a
        // thread that has one, such as the main thread; onSplitSuccess posts its refresh here.
        handler = new Handler();

        // 初始化拼图数据
        ImageSplitter.setSplitListener(this);

        // One item per cell, e.g. a 3x4 matrix gives 12 items; both split callbacks assign pieces
        // only when their count equals this size.
        int totalGrids = gridColumns * gridRows;
        for(int i = 0; i < totalGrids; i++) {
            PictureItemBean item = new PictureItemBean(question);
            items.add(item);
        }

        // Runs last so the items already exist when the placeholder split reports back.
        loadDefaultPicture(question);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onSplitSuccess(List<ImagePieceBean> pieces) {
        this.pieces = pieces;
        // The pieces are stored even when the count does not match, but then no item gets a bitmap
        // and loaded stays unchanged.
        if(null == this.pieces || null == items || this.pieces.size() != items.size()) {
            return;
        }

        // 分配每一个图片给对应的Item
        for(int i = 0; i < items.size(); i ++) {
            items.get(i).setBitmap(this.pieces.get(i).getBitmap());
        }

        // The flag and the refresh are posted so they run on the handler's thread, where rebinding
        // then starts the flips.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDefaultSplit(List<ImagePieceBean> defaultPieces) {
        this.defaultPieces = defaultPieces;
        if(null == this.defaultPieces || null == items || this.defaultPieces.size() != items.size()) {
            return;
        }

        // 分配每一个图片给对应的Item
        for(int i = 0; i < items.size(); i ++) {
            items.get(i).setDefaultBitmap(this.defaultPieces.get(i).getBitmap());
        }

        // Load real image here.
        loadPicture(context.getApplicationContext(), picUrl, gridColumns, gridRows);

    }


    protected void loadDefaultPicture(QuestionBean question) {
        // Splits the bundled placeholder with the question's own matrix and passes true;
        // loadPicture passes false for the downloaded picture.
        ImageSplitter.splitImage(BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.drawable.picture_default),
                question.getPicMartrixX(),
                question.getPicMartrixY(),
                true);
    }


    protected void loadPicture(final Context context, String url, final int columns, final int rows) {
        // A null or empty URL skips the download, so no split, no report and no onLoadResult
        // follow.
        if(!TextUtils.isEmpty(url)) {
            final long startTime = System.currentTimeMillis();
            ImageLoader.loadImageWithConfig(context,
                    url,
                    Bitmap.Config.RGB_565,
                    new ImageLoader.ImageLoadCallback() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            // A null bitmap on success reports nothing and leaves the placeholder
                            // pieces showing.
                            if (null != bitmap) {
                                ImageSplitter.splitImage(bitmap, columns, rows, false);
                                Logger.logError("loadtime = " + (System.currentTimeMillis() - startTime));
                                // The time event value is the elapsed milliseconds followed by
                                // ';1' on success or ';0' on failure, e.g. '850;1'.
                                UmengReporter.reportEvent(context, UmengReporter.pictureDownloadTimeEvent, (System.currentTimeMillis() - startTime) + ";" + 1);
                                UmengReporter.reportEvent(context, UmengReporter.pictureDownloadStateEvent, "Success");
                                onLoadResult("Success");
                            }

                        }

                        @Override
                        public void onFailure() {
                            UmengReporter.reportEvent(context, UmengReporter.pictureDownloadTimeEvent, (System.currentTimeMillis() - startTime) + ";" + 0);
                            UmengReporter.reportEvent(context, UmengReporter.pictureDownloadStateEvent, "Fail");
                            onLoadResult("Fail");
                        }
                    });

        }
    }

    /**
     * Hook called with 'Success' after a split is requested, or with 'Fail' when the download
     * fails; it does nothing here.
     */
    protected void onLoadResult(String result) {
    }


    /**
     * Flips one cell: firstView turns from 0 to 180 degrees while secondView turns from 180 to 0,
     * both over flopDuration, and each fade starts at the halfway point, where the two views swap
     * visibility.
     */
    protected void flipAnimate(final View secondView, final View firstView, final int position) {
        ObjectAnimator firstRotate, secondRotate, firstAlpha, secondAlpha;
        Logger.logError("picture flopAnimator start ");

        // Staggers the start of each cell: the first cell of a row adds 100 ms to the row offset,
        // and each later cell adds 100 ms to the cell offset. With 3 columns bound in order from a
        // fresh adapter, cells 0, 1 and 2 start at 100, 200 and 300 ms, and cells 3, 4 and 5 start
        // at 200, 300 and 400 ms.
        if(position % gridWidth == 0) {
            flopDelay += 100;
            flopElapsed = flopDelay;
        } else {
            flopElapsed += 100;
        }

        firstRotate = ObjectAnimator.ofFloat(firstView, "rotationY", 0.0f, 180.0f);
        firstRotate.setDuration(flopDuration);

        firstAlpha = ObjectAnimator.ofFloat(firstView, "alpha", 1.0f, 0.0f);
        firstAlpha.setStartDelay(flopDuration / 2);
        firstRotate.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                Logger.logError("picture flopAnimator 0To180 onAnimationStart ");
                // At the start the first face is shown and the second hidden, so a recycled cell
                // always begins from the first face.
                firstView.setVisibility(View.VISIBLE);
                secondView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger.logError("picture flopAnimator 0To180 onAnimationEnd ");
            }
        });


        secondRotate = ObjectAnimator.ofFloat(secondView, "rotationY", 180.0f, 0.0f);
        secondRotate.setDuration(flopDuration);

        secondAlpha = ObjectAnimator.ofFloat(secondView, "alpha", 0.0f, 1.0f);
        secondAlpha.setStartDelay(flopDuration / 2);
        secondAlpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // With the 400 ms duration the swap happens at 200 ms, when the turn is half done.
                secondView.setVisibility(View.VISIBLE);
                firstView.setVisibility(View.GONE);

                Logger.logError("picture flopAnimator 180To0 onAnimationStart ");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger.logError("picture flopAnimator 180To0 onAnimationStart mRotateAnimatorEndListener  = " + rotateListener);
                // Fires per cell when secondView finishes fading in.
                if(rotateListener != null) {
                    rotateListener.onRotateEnd(position);
                }
            }
        });

        AnimatorSet set = new AnimatorSet();
        // The whole set waits for this cell's offset, and then all four animators start together.
        set.setStartDelay(flopElapsed);
        set.play(firstRotate).with(firstAlpha).with(secondRotate).with(secondAlpha);

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Fires once the whole set for this cell has ended.
                if(flopListener != null) {
                    flopListener.onFlopEnd(position);
                }
            }
        });

        set.start();
    }

    public void setFlopListener(FlopEndListener flopListener) {
        this.flopListener = flopListener;
    }

    public void setRotateEndListener(RotateEndListener rotateListener) {
        this.rotateListener = rotateListener;
    }


    public interface FlopEndListener {
        void onFlopEnd(int position);
    }

    public interface RotateEndListener {
        void onRotateEnd(int position);
    }


}
