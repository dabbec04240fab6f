/*
 * Holds display state for one picture answer cell: the question it belongs to, a default and a
 * current bitmap, a click lock, a selection flag and an alpha value, each read and written through
 * plain accessors.
 */
package com.yixia.liveplay.bean;

import android.graphics.Bitmap;

public class PictureItemBean {
    private boolean disableClick;         //是否禁用点击
    private Bitmap defaultBitmap;
    private Bitmap bitmap;
    private QuestionBean questionBean;
    private boolean isSelected;
    private float alpha = 0;

    /**
     * Sets only the question; both bitmaps start null, both flags start false and alpha starts at
     * 0.
     */
    public PictureItemBean(QuestionBean questionBean){
        this.questionBean = questionBean;
    }

    public boolean isDisableClick() {
        return disableClick;
    }

    public void setDisableClick(boolean disableClick) {
        this.disableClick = disableClick;
    }

    public Bitmap getDefaultBitmap() {
        return defaultBitmap;
    }

    public void setDefaultBitmap(Bitmap defaultBitmap) {
        this.defaultBitmap = defaultBitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public QuestionBean getQuestionBean() {
        return questionBean;
    }

    public void setQuestionBean(QuestionBean questionBean) {
        this.questionBean = questionBean;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
