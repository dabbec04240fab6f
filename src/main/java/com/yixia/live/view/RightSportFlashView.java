/*
 * Draws a diagonal light streak in a view fixed at 100 dp wide, with its height taken from the
 * parent. The view is filled with a five-stop linear gradient only when its type is between 31 and
 * 40. onSizeChanged builds the gradient from the sizes set in onMeasure. onDraw paints only when a
 * shader is set, so other types draw nothing.
 */
package com.yixia.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.yixia.base.util.DensityUtil;

public class RightSportFlashView extends View {


    private int viewWidth,viewHeight;
    private LinearGradient gradient;
    private int []gradientColors = {0x00FFEBEA,0x33FFEBEA, 0x99FFFFFF,0x33FFEBEA, 0x00FFEBEA};
    /**
     * Each stop matches one colour. CLAMP extends the end colours beyond 0.2 and 0.8, and both end
     * colours have alpha 0, so only the band between those stops is visible, brightest at 0.5.
     */
    private float []gradientPositions = {0.2f,0.35f, 0.5f, 0.65f,0.8f};
    private int flashType = 1;
    private Paint paint;
    public RightSportFlashView(Context context, int type) {
        super(context);
        this.flashType = type;
        paint=new Paint();
    }

    /**
     * Leaves flashType at 1, so a view built from XML gets no gradient and stays blank.
     */
    public RightSportFlashView(Context context, AttributeSet attrs){
        super(context,attrs);
        paint=new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = DensityUtil.dpToPx(getContext(),100);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth,viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (flashType >= 31 && flashType <= 40) {
            gradient = new LinearGradient(0,0, viewWidth-10, viewHeight-10, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
        }
        if(gradient!=null) {
            paint.setShader(gradient);
        }else {
            paint.setShader(null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(paint!=null&&paint.getShader()!=null){
            canvas.drawRect(0,0,viewWidth,viewHeight,paint);//绘制一个矩形，填充区域为画笔的Shader区域
        }
    }
}
