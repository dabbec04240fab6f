/*
 * Clips the drawing of its children to a rounded rectangle the size of the layout. onLayout sizes
 * the rectangle and rebuilds the path, setRoundLayoutRadius rebuilds it with a new radius, and
 * dispatchDraw applies it.
 */
package com.yixia.liveplay.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundedCornersLayout extends RelativeLayout {
	/**
	 * Radius in canvas pixels; 0 or less turns clipping off.
	 */
	private float cornerRadius = 14;
	private Paint paint;
	private Path clipPath;
	private RectF bounds;

	public RoundedCornersLayout(Context context) {
		super(context);
		initPaint();
	}


	public RoundedCornersLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public RoundedCornersLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		clipPath = new Path();
		bounds = new RectF();
	}

	private void updateClipPath() {
		clipPath.reset();
		clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
	}

	public void setRoundLayoutRadius(float r) {
		this.cornerRadius = r;
		updateClipPath();
		// postInvalidate queues a redraw and may be called from a thread other than the UI thread.
		postInvalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
		updateClipPath();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Only the children drawn in dispatchDraw are clipped; the layout's own background is
		// drawn before this and keeps square corners.
		if (cornerRadius > 0) {
			canvas.clipPath(clipPath);
		}
		super.dispatchDraw(canvas);
	}
}
