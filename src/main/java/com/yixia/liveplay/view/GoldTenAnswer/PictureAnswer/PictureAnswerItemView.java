/*
 * One cell of a picture answer grid. setModel stores the cell's position and picture, sizes the
 * cell to its share of a fixed-size grid, and collects per-cell pick counts and the right answers
 * from the question's answer list. It also shows the default front bitmap and the back bitmap.
 * showAnswerFeedback then draws the reveal: a green mark on right cells, the number of people who
 * picked the cell, a mark on the user's own pick and an animated shade. The two calls must run in
 * that order, because the feedback reads the state that setModel fills.
 */
package com.yixia.liveplay.view.GoldTenAnswer.PictureAnswer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.libs.android.utils.DebugLog;
import com.yixia.base.util.DensityUtil;
import com.yixia.libs.android.utils.StringUtils;
import com.yixia.liveplay.R;
import com.yixia.liveplay.bean.AnswerListBean;
import com.yixia.liveplay.bean.PictureItemBean;

import java.util.HashMap;
import java.util.Iterator;

import tv.garvoza.base.util.CountFormatter;

public class PictureAnswerItemView extends RelativeLayout {
    //front image of this view
    public ImageView bgImageFront;
    //background image of this view
    public ImageView bgImageBack;
    private View rootView;
    private TextView peopleNumText;
    private ImageView shadeImage;
    private ImageView rightImage;
    private ImageView wrongImage;
    private RelativeLayout answerLayout;
    //index of this item in the matrix
    private int position;
    /**
     * Answer data of the question, taken from pictureItem in setModel. Every mark uses it to turn
     * coordinates into cell indexes.
     */
    private AnswerListBean answerList;
    //all the right answers of this question
    private String[] rightAnswers;
    //the total number of people who had selected,index of matrix -> count
    private HashMap<Integer,Integer> countByIndex = new HashMap<>();
    //width of all matrix
    private int gridWidth;
    //height of all matrix
    private int gridHeight;
    /**
     * Column and row counts of the grid. Both divide the fixed grid size, so they must be
     * positive.
     */
    private int matrixX;
    private int matrixY;
    private PictureItemBean pictureItem;
    private Context context;
    //store the result of the answer by user.
    private boolean isRight;

    public PictureAnswerItemView(Context context,AttributeSet attrs) {
        super(context,attrs);
        initView(context);
    }

    public PictureAnswerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        initView(context);
    }

    /**
     * This is the only constructor that sets isRight. The others leave it false, so showPickMark
     * treats the user's pick as wrong.
     */
    public PictureAnswerItemView(Context context ,boolean isRight){
        super(context);
        this.isRight = isRight;
        initView(context);
    }

    /**
     * Inflates into this view. answerLayout is looked up now; the other children are bound later,
     * from setModel.
     */
    private void initView(Context context){
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.picture_answer_item,this);
        if(rootView !=null)
            answerLayout = (RelativeLayout) rootView.findViewById(R.id.answer_layout);
    }

    /***
     * bind data
     * @param pictureItem current object of PictureItem
     * @param position position of PictureItem for current question
     */
    public void setModel(PictureItemBean pictureItem,int position){
        // position and pictureItem are stored before any check, so they are kept even when the
        // method returns early and nothing is drawn.
        this.position = position;
        this.pictureItem = pictureItem;
        if(context== null ||pictureItem == null || this.pictureItem == null)
            return;
        answerList = this.pictureItem.getQuestionBean().getAnswerListBean();
        // Without an answer list nothing else is set up, including the cell size, the counts and
        // the bitmaps.
        if(answerList == null)
            return;
        matrixX = pictureItem.getQuestionBean().getPicMartrixX();
        matrixY = pictureItem.getQuestionBean().getPicMartrixY();
        // Order matters here. bindViews sizes the cell from matrixX and matrixY read just above,
        // and the bitmap steps need the image views that bindViews finds.
        bindViews();
        collectCounts();
        showDefaultBitmap();
        showBackBitmap();
    }

    /***
     * bind views
     */
    private void bindViews() {
        if (rootView !=null) {
            peopleNumText = (TextView) rootView.findViewById(R.id.people_num);
            shadeImage = (ImageView) rootView.findViewById(R.id.mengceng_image);
            rightImage = (ImageView) rootView.findViewById(R.id.right_image);
            wrongImage = (ImageView) rootView.findViewById(R.id.error_image);
            bgImageBack = (ImageView) rootView.findViewById(R.id.bg_image_back);
            bgImageFront = (ImageView) rootView.findViewById(R.id.bg_image_front);
        }
        answerLayout.setVisibility(VISIBLE);
        setItemLayoutParams(answerLayout);
    }

    private void showDefaultBitmap(){
        if(bgImageFront != null && pictureItem.getDefaultBitmap() != null)
            bgImageFront.setImageBitmap(pictureItem.getDefaultBitmap());
    }

    /***
     * set layout params of the view
     * @param answerLayout view that needs to be set
     */
    private void setItemLayoutParams(final RelativeLayout answerLayout) {
        if(answerLayout == null)
            return;
        // These are integer divisions. With 3 columns each cell gets gridWidth / 3 pixels and any
        // remainder is dropped, so the cells together can be a few pixels narrower than the grid.
        gridWidth = DensityUtil.dip2px(context, 315.0f) ;
        gridHeight = DensityUtil.dip2px(context, 313.0f)  ;
        LayoutParams answerLayoutParams = (LayoutParams) answerLayout.getLayoutParams();
        if (answerLayoutParams != null) {
            answerLayoutParams.width = gridWidth / matrixX;
            answerLayoutParams.height = gridHeight / matrixY;
            answerLayout.setLayoutParams(answerLayoutParams);
        }
    }

    /***
     * show background bitmap of the PictureItemView(this)
     */
    private void showBackBitmap(){
        // Unlike the front image, the back bitmap is set even when the picture has none.
        if(bgImageBack != null)
            bgImageBack.setImageBitmap(pictureItem.getBitmap());
    }

    /***
     * show right mark of the PictureItemView(this),which means it's right answer
     */
    private void showRightMark(){
        if(rightImage != null && rightAnswers !=null && rightAnswers.length>0){
            DebugLog.debug("PictureAnswerItemView length = "+rightAnswers.length);
            // Every right answer is checked, and the loop does not stop at the first match. A cell
            // is marked when any of the question's right coordinates maps to this position.
            for(int i=0;i< rightAnswers.length;i++){
                if(answerList.getIndexByCoordinate(rightAnswers[i]) == position){
                    DebugLog.debug("PictureAnswerItemView mPosition = "+position);
                    rightImage.setVisibility(VISIBLE);
                    rightImage.setBackgroundResource(R.drawable.green_shape);
                }
            }
        }
    }

    /***
     * show the mark of the user's answer on the PictureItemView(this)
     */
    private void showPickMark(){
        if(wrongImage != null ){
            String answerId = pictureItem.getQuestionBean().getAnswerId();
            // isRight decides which image marks the user's pick: the wrong image when false, the
            // right image when true. Both are drawn in wrongImage.
            if(!isRight){
                //show the answer that user selected
                if(!TextUtils.isEmpty(answerId)){
                    // If the id holds a y followed by at least two characters, only those two
                    // characters are kept as the coordinate; for an id ending in y12 that is 12.
                    // Otherwise the whole id is looked up.
                    int posY = answerId.indexOf("y");
                    if(posY >= 0 && posY + 3 <= answerId.length())
                        answerId = answerId.substring(posY+1,posY+3);
                    if(answerList.getIndexByCoordinate(answerId) == position){
                        wrongImage.setVisibility(VISIBLE);
                        wrongImage.setBackgroundResource(R.drawable.picture_wrong_image);
                    }
                }
            }else {
                //user answered right, mark the selected answer as right
                int posY = answerId.indexOf("y");
                if(posY >= 0 && posY + 3 <= answerId.length())
                    answerId = answerId.substring(posY+1,posY+3);
                if(!TextUtils.isEmpty(answerId)){
                    if(answerList.getIndexByCoordinate(answerId) == position){
                        wrongImage.setVisibility(VISIBLE);
                        wrongImage.setBackgroundResource(R.drawable.picture_right_image);
                    }
                }
            }
            DebugLog.debug("PictureAnswerItemView answerId = "+answerId+" isRight = "+isRight);
        }
    }

    /**
     * show animation when answer was showed.
     */
    private void animateShade() {
        if(shadeImage != null){
            // The shade ends at 60% of the picture's alpha. A picture alpha of 0.5 fades the shade
            // from 0 to 0.3 over 200 ms, and an alpha of zero or less hides it.
            float alphaValue = pictureItem.getAlpha() * 0.6f;
            if(alphaValue > 0){
                shadeImage.setVisibility(VISIBLE);
                ValueAnimator animator = ValueAnimator.ofFloat(0, alphaValue);
                animator.setDuration(200);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float alpha = (float) animation.getAnimatedValue();
                        shadeImage.setAlpha(alpha);
                    }
                });
                animator.start();
            } else {
                shadeImage.setVisibility(GONE);
            }
        }
    }

    /***
     * show total number of people who selected the matrix
     */
    private void showPeopleNum(){
        if(peopleNumText != null){
            if(countByIndex == null){
                peopleNumText.setVisibility(GONE);
                return;
            }
            // Scans every key for one equal to this cell's position. A cell with no entry leaves
            // the count text untouched.
            Iterator it = countByIndex.keySet().iterator();
            while (it.hasNext()){
                final Integer key = (Integer) it.next();
                if(key == position){
                    DebugLog.debug("PictureAnswerItemView key = "+key+" num = "+String.valueOf(countByIndex.get(key)));
                    peopleNumText.setVisibility(VISIBLE);
                    peopleNumText.setText(String.format(getContext().getString(R.string.LIVESHOW_YXLOCALIZABLESTRING_2897),
                            CountFormatter.format(countByIndex.get(key).intValue())));
                    // Fades the count text in from transparent to opaque over 200 ms.
                    ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                    animator.setDuration(200);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float alpha = (float) animation.getAnimatedValue();
                            peopleNumText.setAlpha(alpha);
                        }
                    });
                    animator.start();
                }
            }
        }
    }

    /***
     * collect the selected number and correct answer
     */
    private void collectCounts() {
        if(answerList !=null){
            //the count of all the answer that user had selected
            if(answerList.getAnswerPicS() !=null){
                // Only a two-element result is used, read as cell index then pick count. Picks
                // with a count of zero are not stored.
                for(int i=0;i<answerList.getAnswerPicS().size();i++){
                    int selectedCountArray[] = answerList.getCountByCoordinate(StringUtils.asString(answerList.getAnswerPicS().get(i)));
                    if(selectedCountArray != null && selectedCountArray.length ==2 && selectedCountArray[1] > 0)
                        countByIndex.put(selectedCountArray[0],selectedCountArray[1]);
                }
            }

            //all the right answers of this question
            rightAnswers = answerList.getAnswerRightArray();
            if(rightAnswers !=null && rightAnswers.length >0){
                for(int i=0;i< rightAnswers.length;i++) {
                    // Right answers are stored even when nobody picked them, and they replace any
                    // entry for the same index from the loop above. This means every right cell
                    // shows a count text, even at zero picks.
                    int selectedCountArray[] = answerList.getCountByCoordinate(rightAnswers[i]);
                    if(selectedCountArray != null && selectedCountArray.length ==2 )
                        countByIndex.put(selectedCountArray[0],selectedCountArray[1]);
                }
            }
        }
    }

    /**
     * setModel must already have run with a non-null answer list, because these steps read
     * answerList, pictureItem and rightAnswers, which setModel fills. The shade animates last,
     * after the marks and the count are set.
     */
    public void showAnswerFeedback() {
        showRightMark();
        showPeopleNum();
        showPickMark();
        animateShade();
    }

}
