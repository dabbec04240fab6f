/*
 * A WebView that draws with its two top corners rounded off. Each draw renders the page into an
 * off-screen bitmap of the size given to setRadius. It then erases the area outside a quarter
 * circle at each top corner with a DST_OUT paint and copies the bitmap onto the real canvas at the
 * current scroll offset.
 */
package com.yixia.game.library.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.yixia.game.library.view.web.WebView;

public class CornersWebView extends WebView {

    private float cornerRadius;
    private Paint clearPaint;
    private Paint cornerPaint;
    private int scrollX, scrollY;
    private int viewWidth, viewHeight;


    public CornersWebView(Context context) {
        super(context);
        initSettings(context);
    }

    public CornersWebView(Context context,AttributeSet attrs) {
        super(context, attrs);
        initSettings(context);
    }

    private void initSettings(Context context) {
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        // DST_OUT erases whatever the path covers, which leaves transparent pixels at the corners.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        clearPaint = new Paint();
        // A null transfer mode draws the finished bitmap normally over the canvas.
        clearPaint.setXfermode(null);
    }


    /**
     * Must be called with positive sizes before the first draw, because Bitmap.createBitmap
     * rejects a zero width or height.
     */
    public void setRadius(int width, int height, float radius) {
        this.cornerRadius = radius;
        this.viewWidth = width;
        this.viewHeight = height;
    }

    @Override
    public void draw(Canvas canvas) {
        this.scrollX = getScrollX();
        this.scrollY = getScrollY();
        // Renders into an off-screen bitmap, cuts the two top corners out of it, then draws it.
        Bitmap bitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);
        Canvas offScreenCanvas = new Canvas(bitmap);
        // Shifting by the scroll offset puts the visible part of the page at the bitmap's origin.
        offScreenCanvas.translate(-this.scrollX, -this.scrollY);
        super.draw(offScreenCanvas);
        drawTopLeftCorner(offScreenCanvas);
        drawTopRightCorner(offScreenCanvas);
        canvas.drawBitmap(bitmap, this.scrollX, this.scrollY, clearPaint);
        bitmap.recycle();
    }

    private void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(this.scrollX, cornerRadius);
        path.lineTo(this.scrollX, this.scrollY);
        path.lineTo(cornerRadius, this.scrollY);
        RectF oval = new RectF(this.scrollX, this.scrollY, this.scrollX + cornerRadius * 2f,
                this.scrollY + cornerRadius * 2f);
        // Unscrolled with radius 20, the oval is 40 by 40 and the arc runs counterclockwise from
        // its top point (20,0) to its left point (0,20), so the closed path covers the 20 by 20
        // corner square minus the quarter circle.
        path.arcTo(oval, -90, -90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }


    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(this.scrollX + this.viewWidth, this.scrollY + cornerRadius);
        path.lineTo(this.scrollX + this.viewWidth, this.scrollY);
        path.lineTo(this.scrollX + this.viewWidth - cornerRadius, this.scrollY);
        RectF oval = new RectF(this.scrollX + this.viewWidth - cornerRadius * 2f, this.scrollY,
                this.scrollX + this.viewWidth, this.scrollY + cornerRadius * 2f);
        // Here the arc runs clockwise from the oval's top point to its right point, mirroring the
        // left corner.
        path.arcTo(oval, -90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }


}
