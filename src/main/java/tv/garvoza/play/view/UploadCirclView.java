/*
 * Circular progress view that draws a translucent disc, an arc swept from the top by the progress
 * percentage, and an optional centred "N%" label. Progress is set through setPragress, or counted
 * down once per second by a Timer that setSumTime starts. The timer task runs off the main thread,
 * so redraws go through postInvalidate. Direction, label and background come from XML attributes,
 * and the timer is cancelled when the view is detached.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import tv.garvoza.play.R;

public class UploadCirclView extends View {
    private float centerX;
    private float radius;

    private Paint bgPaint;
    private int bgColor;
    private Paint arcPaint;
    private int arcColor;

    private Paint textPaint;
    private int textColor;
    private float strokeWidth = 5;

    private int progress; // 进度

    private RectF arcRect;

    private Boolean showCenterText = true;

    private int rotationDirection = 1; //默认顺时针

    private Timer timer;

    private boolean hasBackground = true;

    public UploadCirclView(Context context) {
        super(context);
        initPaints();
    }

    /**
     * Runs on the Timer thread. setSumTime(3), for example, sets progress to 3; the first run
     * drops it to 2 at once, the next two show 1 and 0, and the fourth run cancels the timer.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            if (progress > 0) {
                progress--;
                setPragress(progress);
            } else {
                timer.cancel();
            }
        }
    };

    public UploadCirclView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.UploadCirclView);
        showCenterText = ta.getBoolean(R.styleable.UploadCirclView_isShowCenterText, true);
        rotationDirection = ta.getInt(R.styleable.UploadCirclView_rotationDirection, 1);
        hasBackground = ta.getBoolean(R.styleable.UploadCirclView_hasbackgroud, true);
        ta.recycle();

        initPaints();
    }

    private void initPaints() {
        bgPaint = new Paint();
        bgColor = Color.parseColor("#33000000");
        bgPaint.setColor(bgColor);
        bgPaint.setAntiAlias(true);

        arcPaint = new Paint();
        arcColor = Color.parseColor("#F9743A");
        arcPaint.setColor(arcColor);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setAntiAlias(true);

        textPaint = new Paint();
        textColor = Color.parseColor("#F9743A");
        textPaint.setColor(textColor);
        textPaint.setStrokeWidth(strokeWidth);
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // An exact width yields a square of that width. Any other mode gives a fixed 500 by 500
        // pixels, whatever the height spec says.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(widthMeasureSpec));
        }else {
            setMeasuredDimension(500,500);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The same centre serves both axes, which relies on the square size from onMeasure.
        centerX = getWidth() / 2;
        radius = getWidth() / 2;

        // 大圆形背景
        arcRect = new RectF(centerX - radius+4, centerX - radius+4, centerX + radius-4, centerX + radius-4);
        if (hasBackground)
            canvas.drawCircle(centerX, centerX, radius, bgPaint);

        // The arc rectangle is inset 4px per side, and the sweep starts at 270 degrees, the top.
        // Progress 25 sweeps 25 * 360 / 100 = 90 degrees clockwise, or -90 otherwise. Integer
        // division drops fractions, so 33 gives 118.
        if(rotationDirection == 1) {
            canvas.drawArc(arcRect, 270, progress * 360 / 100, false, arcPaint);
        } else {
            canvas.drawArc(arcRect, 270, progress * -360 / 100, false, arcPaint);
        }
        // 画中心的文字
        if (showCenterText) {
            // The label height scales with the view: a 180px-wide view has radius 90 and gets text
            // size 60.
            textPaint.setTextSize(radius * 2 / 3);
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt(); // 获得画笔的"规格"
            // fontMetrics.top is negative, so subtracting it moves the baseline down far enough
            // for the glyphs to sit centred on the rect.
            int baseline = (int) (arcRect.bottom + arcRect.top -
                    fontMetrics.bottom - fontMetrics.top) / 2; // 计算文字的起始y坐标(垂直居中)
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(String.valueOf(progress) + "%", arcRect.centerX(), baseline, textPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(null != timer) {
            timer.cancel();
        }
    }

    /**
     * 设置进度
     *
     * @param progress
     */
    public void setPragress(int progress) {
        // Only values up to 100 are accepted and larger ones are ignored; negative values are not
        // filtered.
        if (progress <= 100) {
            this.progress = progress;
            postInvalidate();
        }
    }

    public void setSumTime(int time) {
        // Only the first positive call starts the countdown, and once the timer exists later calls
        // do nothing. The start value is written straight to progress, so a start above 100 counts
        // down without redraws until it reaches 100.
        if (time > 0) {
            if(null == timer) {
                this.progress = time;
                timer = new Timer();
                timer.schedule(timerTask, 0, 1000);
            }
        }
    }
}
