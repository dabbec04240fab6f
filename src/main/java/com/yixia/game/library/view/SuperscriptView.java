/*
 * Lays a TextView diagonally across a corner as a rotated strip. initAttrs reads gravity and edge
 * sizes, and one of four apply methods derives the strip's length, thickness, offset and angle
 * from them; onMeasure then reports that fixed size. A constant-matrix animation, filled before
 * and after, shifts and rotates the view, and it restarts when the view becomes visible or is
 * attached. Gravity 1 selects the left formulas and 2 the right ones. Any other gravity, or the
 * one-argument constructor, leaves the size at zero, so the text measures and draws normally.
 */
package com.yixia.game.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.yixia.game.library.R;

public class SuperscriptView extends TextView {

    private int height;
    private int width;
    private float translateX;
    private float translateY;
    private float rotation;

    private int gravity;

    /**
     * interpolatedTime is ignored, so the transform stays the same for the whole run: translate by
     * (translateX, translateY), then rotate about that translated point. A zero size means no
     * apply method ran, and the matrix stays the identity.
     */
    private Animation transformAnimation = new Animation() {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            if (height < 1 || width < 1) {
            } else {
                final Matrix transformMatrix = t.getMatrix();
                transformMatrix.setTranslate(translateX, translateY);
                transformMatrix.postRotate(rotation, translateX, translateY);
            }
        }
    };

    public SuperscriptView(Context context) {
        super(context);
    }

    public SuperscriptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public SuperscriptView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    /**
     * Clearing first and restarting only on VISIBLE reapplies the transform after the view has
     * been hidden.
     */
    @Override
    public void setVisibility(int visibility) {
        clearAnimation();
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            startAnimation(transformAnimation);
        }
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperscriptView);
        // Gravity defaults to 1 when the attribute is absent, and absent edges read as 0 pixels.
        gravity = a.getInt(R.styleable.SuperscriptView_gravity, 1);
        int topEdge = a.getDimensionPixelSize(R.styleable.SuperscriptView_topEdge, 0);
        int smallTopEdge = a.getDimensionPixelSize(R.styleable.SuperscriptView_smallTopEdge, 0);

        if (gravity == 1) {
            int leftEdge = a.getDimensionPixelSize(R.styleable.SuperscriptView_leftEdge, 0);
            int smallLeftEdge = a.getDimensionPixelSize(R.styleable.SuperscriptView_smallLeftEdge, 0);
            // The variants with inner edges are used only when both small values are positive;
            // otherwise the plain formula runs without them.
            if (smallLeftEdge > 0 && smallTopEdge > 0) {
                applyLeftOffsetWithSmall(leftEdge, smallLeftEdge, topEdge, smallTopEdge);
            } else {
                applyLeftOffset(leftEdge, topEdge);
            }
        } else if (gravity == 2) {
            int rightEdge = a.getDimensionPixelSize(R.styleable.SuperscriptView_rightEdge, 0);
            int smallRightEdge = a.getDimensionPixelSize(R.styleable.SuperscriptView_smallRightEdge, 0);
            if (smallRightEdge > 0 && smallTopEdge > 0) {
                applyRightOffsetWithSmall(rightEdge, smallRightEdge, topEdge, smallTopEdge);
            } else {
                applyRightOffset(rightEdge, topEdge);
            }
        }

        a.recycle();

        // Filling before and after keeps the matrix applied outside the animation's run time, so
        // the offset holds instead of snapping back.
        transformAnimation.setFillBefore(true);
        transformAnimation.setFillAfter(true);
        transformAnimation.setFillEnabled(true);

        startAnimation(transformAnimation);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Once an apply method has produced a nonzero size, the measure specs are ignored and the
        // computed width and height are used.
        if (height < 1 || width < 1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(width, height);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (super.getVisibility() == VISIBLE) {
            startAnimation(transformAnimation);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        super.clearAnimation();
    }

    /**
     * The first argument (the right edge) and topEdge are legs of a right triangle. The hypotenuse
     * becomes the width, and rotationRadians holds the sine, leg over hypotenuse. With 30 and 40:
     * hypotenuse 50, sine 0.6, rotation +36.87°, height 24, translateY -(0.8×24) = -19.2,
     * translateX 50-40+14.4 = 24.4, width 50.
     */
    private void applyRightOffset(int leftEdge, int topEdge) {
        double squigglyLineLength = Math.sqrt(Math.pow(topEdge, 2) + Math.pow(leftEdge, 2));
        double rotationRadians = leftEdge / squigglyLineLength;
        rotation = (float) Math.toDegrees(Math.asin(rotationRadians));
        height = Math.round((float) (rotationRadians * topEdge));
        translateY = -(float) ((topEdge / squigglyLineLength) * height);
        translateX = (float) (squigglyLineLength - topEdge + rotationRadians * height);
        width = Math.round((float) (squigglyLineLength));
    }

    /**
     * Uses the same triangle as applyRightOffset, but the thickness comes from the height minus
     * smallTopEdge. With 30, 40 and small top 10: thickness 0.6×30 = 18, translateY -14.4,
     * translateX 50-40+10.8 = 20.8, width 50.
     */
    private void applyRightOffsetWithSmall(int newWidth, int smallRightEdge, int newHeight, int smallTopEdge) {
        double squigglyLineLength = Math.sqrt(Math.pow(newHeight, 2) + Math.pow(newWidth, 2));
        double rotationRadians = newWidth / squigglyLineLength;
        double topVectorLength = rotationRadians * (newHeight - smallTopEdge);
        translateY = -(float) ((newHeight / squigglyLineLength) * topVectorLength);
        translateX = (float) (squigglyLineLength - newHeight + rotationRadians * topVectorLength);
        rotation = (float) Math.toDegrees(Math.asin(rotationRadians));
        width = Math.round((float) (squigglyLineLength));
        height = Math.round((float) topVectorLength);
    }

    /**
     * Mirrors the right case with a negative angle. With leftEdge 30 and topEdge 40: hypotenuse
     * 50, sine 0.6, rotation -36.87°, height 24, and the projection 30×0.6 = 18 gives translateX
     * -(0.8×18) = -14.4 and translateY 18×0.6 = 10.8, width 50.
     */
    private void applyLeftOffset(int leftEdge, int topEdge) {
        double squigglyLineLength = Math.sqrt(Math.pow(topEdge, 2) + Math.pow(leftEdge, 2));
        double rotationRadians = leftEdge / squigglyLineLength;
        rotation = -(float) Math.toDegrees(Math.asin(rotationRadians));
        height = Math.round((float) (topEdge * rotationRadians));
        double topVectorLength = leftEdge * rotationRadians;
        translateX = -(float) ((topEdge / squigglyLineLength) * topVectorLength);
        translateY = (float) (topVectorLength * rotationRadians);
        width = Math.round((float) squigglyLineLength);
    }

    /**
     * Thickness is (height - smallTopEdge) × sine, the shift uses (width - smallLeftEdge) × sine,
     * and smallLeftEdge is added to translateY. For 30, 10, 40, 10: height 18, leftVectorLength
     * 12, translateX -9.6, translateY 7.2+10 = 17.2, width 50.
     */
    private void applyLeftOffsetWithSmall(int newWidth, int smallLeftEdge, int newHeight, int smallTopEdge) {
        double squigglyLineLength = Math.sqrt(Math.pow(newHeight, 2) + Math.pow(newWidth, 2));
        double rotationRadians = newWidth / squigglyLineLength;
        rotation = -(float) Math.toDegrees(Math.asin(rotationRadians));
        height = Math.round((float) ((newHeight - smallTopEdge) * rotationRadians));
        double leftVectorLength = (newWidth - smallLeftEdge) * rotationRadians;
        translateX = -(float) ((leftVectorLength) * (newHeight / squigglyLineLength));
        translateY = (float) (leftVectorLength * rotationRadians + smallLeftEdge);
        width = Math.round((float) squigglyLineLength);
    }
}
