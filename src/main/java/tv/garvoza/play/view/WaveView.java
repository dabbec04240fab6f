/*
 * Draws a moving water wave inside a circle, square or rounded rectangle. buildWaveShader paints a
 * sine-wave bitmap the size of the measured view and wraps it in a horizontally repeating
 * BitmapShader. Each frame, onDraw scales and moves that shader using amplitudeRatio,
 * waveShiftRatio and waterLevelRatio, then fills the chosen shape with it. ObjectAnimators drive
 * those ratios through their setters: an endless linear one sweeps waveShiftRatio from 0 to 1
 * while the view is attached, and a one-second decelerating one moves waterLevelRatio to
 * progressValue / 100 whenever the progress is set. No shader exists before the first
 * onSizeChanged, so nothing is drawn until layout.
 */
package tv.garvoza.play.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import tv.garvoza.play.R;

public class WaveView extends View {

    /**
     * Defaults used when the XML attributes are absent; the background default is fully
     * transparent.
     */
    private static final int defaultWaveColor = Color.parseColor("#212121");
    private static final int defaultBgColor = Color.parseColor("#00000000");
    /**
     * Shapes are stored as ShapeType ordinals, so onDraw's cases 0, 1 and 2 follow the enum order
     * CIRCLE, SQUARE, RECTANGLE.
     */
    private static final int defaultShapeType = ShapeType.CIRCLE.ordinal();
    private Context context;
    // shader containing repeated waves
    private BitmapShader waveShader;
    // shader matrix
    private Matrix shaderMatrix;
    // paint to draw waves
    private Paint wavePaint;
    private Paint bgPaint;
    private Paint borderPaint;
    // animation
    private ObjectAnimator shiftAnimator;
    private AnimatorSet shiftAnimatorSet;
    // amplitude ratio
    private float amplitudeRatio;
    // horizontal offset
    private float waveShiftRatio = 0f;
    // vertical offset
    private float waterLevelRatio = 1f;
    /**
     * Water level in percent; setProgressValue divides it by 100, so 30 becomes a waterLevelRatio
     * of 0.3.
     */
    private int progressValue = 30;
    // background color
    private int waveBgColor;
    // foreground color
    private int waveColor;
    private int shapeType;
    private int size;
    /**
     * Half the measured height, set in buildWaveShader; onDraw scales the wave vertically around
     * this line.
     */
    private float baseLevel;

    /**
     * Corner radius in pixels for the rounded-rectangle shape, read as an integer attribute.
     */
    private int roundRadius;
    /**
     * Filled only for RECTANGLE in onSizeChanged; measureWidth and measureHeight return them for
     * UNSPECIFIED specs, and they are 0 before the first size change.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * Reused for each rounded-rectangle draw so onDraw allocates nothing.
     */
    @NonNull
    private RectF waveRect = new RectF();

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        shaderMatrix = new Matrix();
        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        // animation
        initAnimators();
        // Every attribute has a default, so the constructors without attrs still produce a working
        // view; the array is recycled once all values are read.
        final TypedArray typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.WaveView, defStyleAttr, 0);
        //形状
        shapeType = typedArray.getInteger(R.styleable.WaveView_shapeType, defaultShapeType);
        //波形颜色
        waveColor = typedArray.getColor(R.styleable.WaveView_waveColor, defaultWaveColor);
        //背景颜色
        waveBgColor = typedArray.getColor(R.styleable.WaveView_waveBackgroundColor, defaultBgColor);
        bgPaint.setColor(waveBgColor);
        //波形幅度
        final float waveAmplitude =
            typedArray.getFloat(R.styleable.WaveView_waveAmplitude, 50) / 1000;
        // The attribute is in thousandths and capped at 0.1: the default 50 gives 0.05, and 150
        // would give 0.15 but is cut to 0.1, the amplitude baked into the shader bitmap.
        amplitudeRatio = waveAmplitude > 0.1f ? 0.1f : waveAmplitude;
        //波形的水位
        progressValue = typedArray.getInteger(R.styleable.WaveView_progressValue, 30);
        // Animates from the initial waterLevelRatio of 1 toward the attribute value, so the
        // default 30 makes the water settle at 0.3 over one second after inflation.
        setProgressValue(progressValue);
        //当形状为圆角矩形时弧度设置
        roundRadius = typedArray.getInteger(R.styleable.WaveView_roundRectangleXandY, 30);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        // A width of 0, the default, skips the separate border stroke in onDraw.
        borderPaint.setStrokeWidth(
            typedArray.getDimension(R.styleable.WaveView_waveBorderWidth, dpToPx(0)));
        borderPaint.setColor(
            typedArray.getColor(R.styleable.WaveView_waveBorderColor, defaultWaveColor));
        typedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        size = canvas.getWidth();
        if (canvas.getHeight() < size) {
            size = canvas.getHeight();
        }
        // Each frame, the shader is scaled vertically by amplitudeRatio / 0.1 around baseLevel,
        // because the bitmap was drawn with an amplitude of 0.1 × height, so 0.05 halves it. It is
        // shifted right by waveShiftRatio × width, one full wave per animation cycle, and down by
        // (0.5 − waterLevelRatio) × height. At level 0.3 on a 200 px view the mean line moves from
        // 100 to 140, leaving 30% filled.
        if (waveShader != null) {
            // first call after shader is created, or size is changed
            if (wavePaint.getShader() == null) {
                // Attached only when the paint has none; buildWaveShader also attaches each new
                // shader itself.
                wavePaint.setShader(waveShader);
            }

            // set matrix to scale shader
            shaderMatrix.setScale(1f, amplitudeRatio / 0.1f, 0, baseLevel);
            // set matrix to translate shader (to move it left or right)
            shaderMatrix.postTranslate(waveShiftRatio * getWidth(),
                (0.5f - waterLevelRatio) * getHeight());
            // apply matrix to shader
            waveShader.setLocalMatrix(shaderMatrix);

            // Border strokes are inset by half their width because a stroke is centred on its
            // path; the fill shapes are inset by the full width so they sit inside it.
            final float border = borderPaint.getStrokeWidth();
            switch (shapeType) {
                // CIRCLE uses half the width as radius, which fits because onMeasure makes every
                // non-RECTANGLE view square.
                case 0:
                    if (border > 0) {
                        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                            (getWidth() - border) / 2f - 1f, borderPaint);
                    }

                    final float radius = (getWidth() / 2f) - border;
                    // Background goes first and the wave is painted over it with the same radius.
                    canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, bgPaint);
                    canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, wavePaint);
                    break;
                // SQUARE draws the border first, then the background and the wave over the inner
                // rectangle.
                case 1:
                    if (border > 0) {
                        canvas.drawRect(
                            border / 2f,
                            border / 2f,
                            getWidth() - border / 2f - .5f,
                            getHeight() - border / 2f - .5f, borderPaint);
                    }

                    canvas.drawRect(
                        border,
                        border,
                        getWidth() - border,
                        getHeight() - border, bgPaint);

                    canvas.drawRect(
                        border,
                        border,
                        getWidth() - border,
                        getHeight() - border, wavePaint);
                    break;
                // RECTANGLE draws its border last, over the fill, and with a border the fill uses
                // the half-inset rectangle instead of the full inset.
                case 2:
                    if (border > 0) {
                        waveRect.left = border / 2f;
                        waveRect.top = border / 2f;
                        waveRect.right = getWidth() - border / 2f - 0.5f;
                        waveRect.bottom = getHeight() - border / 2f - 0.5f;
                        canvas.drawRoundRect(waveRect, roundRadius, roundRadius, bgPaint);
                        canvas.drawRoundRect(waveRect, roundRadius, roundRadius, wavePaint);
                        canvas.drawRoundRect(waveRect, roundRadius, roundRadius, borderPaint);
                    } else {
                        waveRect.left = 0;
                        waveRect.top = 0;
                        waveRect.right = getWidth();
                        waveRect.bottom = getHeight();
                        canvas.drawRoundRect(waveRect, roundRadius, roundRadius, bgPaint);
                        canvas.drawRoundRect(waveRect, roundRadius, roundRadius, wavePaint);
                    }
                    break;
            }
        } else {
            wavePaint.setShader(null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // RECTANGLE views remember their size for measuring under UNSPECIFIED specs; the other
        // shapes only record the larger side.
        if (getShapeType() == ShapeType.RECTANGLE.ordinal()) {
            viewWidth = w;
            viewHeight = h;
        } else {
            size = w;
            if (h > w) {
                size = h;
            }
        }
        // This is what first creates the shader, and every size change allocates a new bitmap.
        buildWaveShader();
    }

    private void buildWaveShader() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Skipped while the view has no measured size, which leaves any earlier shader in place.
        if (width > 0 && height > 0) {
            int col = 0;
            int row = height;
            // One sine period spans the full width: with width 200, column 50 is a quarter period.
            double unit = (2 * Math.PI) / width;//一个像素的弧度,width是一个wave的像素个数
            // Peak offset is 10% of height, the reference amplitude that onDraw rescales with
            // amplitudeRatio / 0.1.
            final float amplitude = height * 0.1f;
            baseLevel = height * 0.5f;//水位平均线
            // Unpainted pixels stay transparent, so the area above the wave shows the background
            // paint.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setStrokeWidth(2);
            paint.setAntiAlias(true);
            float[] dst = new float[width + 1];
            float[] waveY2 = new float[width + 1];
            paint.setColor(waveColor);
            // Each column gets a vertical line from the curve down past the bottom edge, filling
            // everything under the sine.
            for (int ii = col; ii <= width; ii++) {
                //第一次根据角度计算出当前点的正弦值Y和像素坐标，绘制边界线
                float y = (float) (amplitude * Math.sin(unit * ii) + baseLevel);//计算y的坐标

                canvas.drawLine(ii, y, ii, row + 1, paint);
                waveY2[ii] = y;
            }
            // Two more copies of the curve, shifted by a quarter and by half a width (50 and 100
            // columns for width 200), are filled in the same colour over the first. The wave is
            // therefore the area under the highest of the three curves. The index wraps modulo
            // width + 1 because the arrays hold width + 1 samples.
            int m = width / 4;
            for (int ii = col; ii <= width; ii++) {
                dst[ii] = waveY2[(ii + m) % (width + 1)];//计算偏移的大小
            }
            for (int ii = col; ii <= width; ii++) {
                canvas.drawLine(ii, dst[ii], ii, row + 1, paint);
            }

            m = width / 2;
            for (int ii = col; ii <= width; ii++) {
                dst[ii] = waveY2[(ii + m) % (width + 1)];
            }

            for (int ii = col; ii <= width; ii++) {
                canvas.drawLine(ii, dst[ii], ii, row + 1, paint);
            }

            // REPEAT tiles the bitmap sideways so shifting by the width looks seamless; CLAMP
            // repeats the edge rows when the matrix moves the bitmap up or down.
            waveShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            // Set here as well because onDraw only attaches a shader when the paint has none, so
            // rebuilt shaders would otherwise not be used.
            wavePaint.setShader(waveShader);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // RECTANGLE keeps both measured sides; the other shapes are squared to the smaller one.
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        if (getShapeType() == ShapeType.RECTANGLE.ordinal()) {
            setMeasuredDimension(width, height);
        } else {
            int imageSize = width;
            if (height < imageSize) {
                imageSize = height;
            }
            setMeasuredDimension(imageSize, imageSize);
        }
    }

    private int measureWidth(int measureSpec) {
        // EXACTLY and AT_MOST both use the spec size, so wrap_content fills the available space;
        // UNSPECIFIED falls back to viewWidth.
        int specModel = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specModel) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.AT_MOST:
                return specSize;
        }

        return viewWidth;
    }

    private int measureHeight(int measureSpec) {
        int specModel = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result;

        switch (specModel) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.AT_MOST:
                result = specSize;
                break;
            default:
                result = viewHeight;
                break;
        }

        // Two pixels are added to every height, so an exact 200 measures as 202 before onMeasure
        // picks the smaller side for square shapes.
        return result + 2;
    }

    public void setWaveBgColor(int color) {
        waveBgColor = color;
        bgPaint.setColor(waveBgColor);
        buildWaveShader();
        invalidate();
    }

    /**
     * The wave colour is painted into the bitmap, so the shader must be rebuilt before it shows.
     */
    public void setWaveColor(int color) {
        this.waveColor = color;
        buildWaveShader();
        invalidate();
    }

    /**
     * The stroke width is read from the paint on every draw, so invalidating is enough.
     */
    public void setBorderWidth(float width) {
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        buildWaveShader();
        invalidate();
    }

    /**
     * requestLayout is needed because onMeasure sizes RECTANGLE differently from the squared
     * shapes.
     */
    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType.ordinal();
        requestLayout();//type改了从新绘制
        invalidate();
    }

    public int getShapeType() {
        return shapeType;
    }

    /**
     * Takes thousandths like the XML attribute but, unlike it, is not capped: 50 gives 0.05, and
     * 200 gives 0.2, twice the bitmap's wave height. It only redraws when the value changes.
     */
    public void setAmplitudeRatio( int amplitudeRatio) {
        int nStandardWaveHeight = 1000;
        if (this.amplitudeRatio != ((float)amplitudeRatio / (float)nStandardWaveHeight)) {
            this.amplitudeRatio = ((float)amplitudeRatio / (float)nStandardWaveHeight);
            invalidate();
        }
    }

    /**
     * Each call starts a new one-second decelerating animation from the current waterLevelRatio,
     * so 75 animates toward 0.75. The property name must match setWaterLevelRatio, which
     * ObjectAnimator calls by name.
     */
    public void setProgressValue(int progressValue) {
        this.progressValue = progressValue;
        ObjectAnimator waterLevelAnim =
            ObjectAnimator.ofFloat(this,
                "waterLevelRatio",
                waterLevelRatio, this.progressValue / 100f);
        waterLevelAnim.setDuration(1000);
        waterLevelAnim.setInterpolator(new DecelerateInterpolator());
        AnimatorSet animatorSetProgress = new AnimatorSet();
        animatorSetProgress.play(waterLevelAnim);
        animatorSetProgress.start();
    }

    /**
     * Called by shiftAnimator through its property name; the equality check skips redraws for
     * unchanged values.
     */
    public void setWaveShiftRatio(float waveShiftRatio) {
        if (this.waveShiftRatio != waveShiftRatio) {
            this.waveShiftRatio = waveShiftRatio;
            invalidate();
        }
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        if (this.waterLevelRatio != waterLevelRatio) {
            this.waterLevelRatio = waterLevelRatio;
            invalidate();
        }
    }

    public void startAnimation() {
        if (shiftAnimatorSet != null) {
            shiftAnimatorSet.start();//关键,开启波动
        }
    }

    public void stopAnimation() {
        if (shiftAnimatorSet != null) {
            shiftAnimatorSet.cancel();
        }
    }

    /**
     * Sets the time for one full sweep from 0 to 1, so a smaller value moves the wave faster.
     */
    public void setAnimDuration(long animDuration) {
        shiftAnimator.setDuration(animDuration);
    }

    /**
     * With INFINITE repeat and a linear interpolator, the wave moves one width per second by
     * default, and the jump from 1 back to 0 is invisible because the shader repeats horizontally.
     */
    private void initAnimators() {
        shiftAnimator =
            ObjectAnimator.ofFloat(this, "waveShiftRatio", 0f, 1f);
        shiftAnimator.setRepeatCount(ValueAnimator.INFINITE);// -1无限
        shiftAnimator.setDuration(1000);//波移速度
        shiftAnimator.setInterpolator(new LinearInterpolator());
        shiftAnimatorSet = new AnimatorSet();
        shiftAnimatorSet.play(shiftAnimator);
    }

    @Override
    protected void onAttachedToWindow() {
        // The wave moves only while attached, so a detached view stops invalidating itself.
        startAnimation();//开启
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();//停止
        super.onDetachedFromWindow();
    }

    private int dpToPx(float dp) {
        // Rounds to the nearest pixel: 1 dp at density 2.75 gives 3.25, stored as 3.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Shape type.
     * <p>
     * CIRCLE
     * <p>
     * SQUARE
     */
    public enum ShapeType {
        /**
         * Ordinals are stored and switched on in onDraw, so this order must stay as it is.
         */
        CIRCLE, SQUARE, RECTANGLE
    }
}
