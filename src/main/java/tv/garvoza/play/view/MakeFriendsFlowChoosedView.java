/*
 * Draws a rectangle covering the whole view: a white fill, then a 4dp stroke over the same bounds.
 * Both paints are built in each constructor and reused on every draw.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.yixia.base.util.DensityUtil;

public class MakeFriendsFlowChoosedView extends View {

    @Nullable
    private Paint fillPaint;

    @Nullable
    private Paint strokePaint;

    public MakeFriendsFlowChoosedView(Context context) {
        super(context);

        initPaints();
    }

    public MakeFriendsFlowChoosedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initPaints();
    }

    public MakeFriendsFlowChoosedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#ffffff"));
        fillPaint.setAntiAlias(false);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        // Alpha 0 makes the stroke color fully transparent, so the stroke pass leaves the white
        // fill unchanged.
        strokePaint.setColor(Color.argb(0X00, 0X9d, 0x74,0Xff));
        strokePaint.setAntiAlias(false);
        strokePaint.setStrokeWidth(DensityUtil.dpToPx(getContext(),4.0f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (fillPaint != null) {
            canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), fillPaint);
        }
        if (strokePaint != null) {
            // A stroke is centered on the rectangle's edges, so half of its width lies outside the
            // view and is clipped.
            canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), strokePaint);
        }
    }
}
