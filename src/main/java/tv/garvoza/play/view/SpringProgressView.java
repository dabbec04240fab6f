/*
 * Draws a horizontal progress bar with rounded ends. It paints a rounded background track, then a
 * filled part whose length is the width times currentCount divided by maxCount. The fill's colors
 * come from gradientColors, three steps blended in initColors between a start color and an end
 * color, and more of those steps are used as the ratio grows. setCurrentCount clamps against
 * maxCount and redraws, so setMaxCount should be called first. onMeasure takes the width from the
 * parent and falls back to a 15dp height.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import tv.garvoza.play.R;

public class SpringProgressView extends View {

    private Paint paint;

    // 背景色
    private int backgroundColor = 0;

    private int width;

    private int height;

    private int startColor = Color.parseColor("#FF9200");

    private int endColor = Color.parseColor("#FF6132");

    /**
     * Value that corresponds to a full bar; setCurrentCount caps currentCount at it.
     */
    private float maxCount;

    private float currentCount;

    /**
     * 圆角渐变背景的三个颜色
     */
    private int[] gradientColors;

    public SpringProgressView(Context context) {
        super(context);
        init(context);
    }

    public SpringProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpringProgress);
        // The background is read from the spbackground attribute as a color string and parsed with
        // Color.parseColor.
        backgroundColor = Color.parseColor(typedArray.getString(R.styleable.SpringProgress_spbackground));
        typedArray.recycle();
        init(context);
    }

    public SpringProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpringProgress);
        backgroundColor = Color.parseColor(typedArray.getString(R.styleable.SpringProgress_spbackground));
        typedArray.recycle();
        init(context);

    }

    private void init(Context context) {
        initColors();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A fresh Paint is built on each draw and reset between the track and the fill, so the
        // fill does not inherit the track's color. A corner radius of half the height makes both
        // ends round.
        paint = new Paint();
        paint.setAntiAlias(true);
        // 圆角
        int angle = height / 2;
        //画背景
        if (backgroundColor != 0) {
            // A backgroundColor of 0, which the one-argument constructor keeps, falls back to a
            // fixed translucent color.
            paint.setColor(backgroundColor);
        } else {
            paint.setColor(Color.parseColor("#32ffffff"));
        }
        RectF rect = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rect, angle, angle, paint);
        paint.reset();

        //画渐变
        float barWidth = currentCount / (float) maxCount;
        // The fill is the ratio times the width, raised to at least the height when not zero so
        // the round ends still fit; with a width of 300, a height of 30 and 5 of 100, 15 becomes
        // 30.
        float barWidthValue = width * barWidth;
        barWidthValue = (barWidthValue == 0 ? barWidthValue : barWidthValue < height ? height : barWidthValue);
        rect = new RectF(0, 0, barWidthValue, height);
        int[] colorsValue = gradientColors;
        // Up to a third, the fill is the first color alone, or color 0, which is fully
        // transparent, when the ratio is exactly zero. Up to two thirds, the gradient uses the
        // first two colors; above that, it uses all three.
        if (barWidth <= 0.33333334f) {
            if (barWidth != 0) {
                paint.setColor(colorsValue[0]);
            } else {
                paint.setColor(0);
            }

        } else {
            int count = barWidth <= 0.6666667f ? 2 : 3;
            int[] colors = new int[count];
            System.arraycopy(colorsValue, 0, colors, 0, count);
            float[] position = new float[count];
            if (count == 2) {
                position[0] = 0.0f;
                position[1] = 1.0f - position[0];
            } else {
                position[0] = 0.0f;
                position[1] = (maxCount / 3) / currentCount;
                position[2] = 1.0f - position[0] * 2.0f;
            }
            position[position.length - 1] = 1.0f;
            // The gradient runs from the top-left corner to the fill's end at full height, so the
            // colors change along that diagonal and mirror beyond it. No stop positions are
            // passed, so the colors are spaced evenly.
            LinearGradient gradient = new LinearGradient(0, 0, barWidth * width, height, colors, null, Shader.TileMode.MIRROR);
            paint.setShader(gradient);

        }
        canvas.drawRoundRect(rect, angle, angle, paint);
    }

    /**
     * Rounds half away from zero by adding 0.5 with the sign of dp; at a density of 2, 15dp gives
     * 30px.
     */
    private int dpToPx(int dp) {
        int dir = dp >= 0 ? 1 : -1;
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f * dir);
    }

    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
    }

    public void setCurrentCount(float currentCount) {
        // Values above maxCount are capped, so with a maximum of 100, 150 is stored as 100; the
        // view redraws right away.
        this.currentCount = currentCount > maxCount ? maxCount : currentCount;
        invalidate();
    }

    public float getMaxCount() {
        return this.maxCount;
    }

    public float getCurrentCount() {
        return this.currentCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Width follows the parent's size for EXACTLY or AT_MOST and is 0 when unspecified; height
        // is 15dp unless the parent gives it EXACTLY.
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)
            width = widthSize;
        else width = 0;

        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            this.height = dpToPx(15);
        } else {
            height = heightSize;
        }

        setMeasuredDimension(width, height);
    }

    private void initColors() {
        // Blends at one third and at two thirds of the way from the start color to the end color,
        // then adds the end color itself, giving three steps that move progressively further from
        // the start.
        gradientColors = new int[]{blendColor(0.33f), blendColor(0.66f), endColor};
    }

    /**
     * Blends each channel linearly and rounds by adding 0.5 before truncating; alpha is always
     * 255. For example, a red of 200 moving toward 100 at p 0.33 gives 200 - 33 + 0.5, truncated
     * to 167.
     */
    public int blendColor(float p) {
        int sr = Color.red(startColor);
        int sb = Color.blue(startColor);
        int sg = Color.green(startColor);
        int er = Color.red(endColor);
        int eb = Color.blue(endColor);
        int eg = Color.green(endColor);
        int cr = (int) ((er - sr) * p + 0.5 + sr);
        int cg = (int) ((eg - sg) * p + 0.5 + sg);
        int cb = (int) ((eb - sb) * p + 0.5 + sb);
        return Color.argb(255, cr, cg, cb);
    }
}
