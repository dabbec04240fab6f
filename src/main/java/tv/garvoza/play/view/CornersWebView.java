/*
 * Draws the web content into an offscreen bitmap, erases the two top corners with a DST_OUT paint,
 * and copies the result to the real canvas at the scroll offset. setRadius must supply the bitmap
 * size before the first draw. The bottom corners are left square.
 */
package tv.garvoza.play.view;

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

import com.yixia.core.view.web.WebView;

public class CornersWebView extends WebView {

    /**
     * Radius and size come only from setRadius. The scroll values are cached on each draw so both
     * corner paths use the same offset.
     */
    private float radius;
    private int scrollX;
    private int scrollY;
    private int width;
    private int height;
    private Paint cornerPaint;
    private Paint clearPaint;

    public CornersWebView(Context context) {
        super(context);
        initPaints(context);
    }

    public CornersWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaints(context);
    }

    private void initPaints(Context context) {
        // 清除遮罩用的画笔，设置了PorterDuff.Mode.DST_OUT模式，相当于真实物理世界的物体，2个物体交叉的时候将会相减（挖去叠加部分）
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // 清除画笔
        clearPaint = new Paint();
        clearPaint.setXfermode(null);
    }

    /**
     * @param width   宽度
     * @param height  高度
     * @param radius  圆角半径
     */
    public void setRadius(int width, int height, float radius) {
        // Only stores the values without invalidating, so the new corners appear on the next draw.
        this.radius = radius;
        this.width = width;
        this.height = height;
    }

    @Override
    public void draw(Canvas canvas) {

        scrollX = getScrollX();
        scrollY = getScrollY();

        // The bitmap is view-sized and its canvas is translated because content is drawn at scrolled
        // coordinates. For example, scrollY 300 and height 400 give a 400px-tall bitmap with the
        // corners cut at y = 300. Width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvasA = new Canvas(bitmap);
        canvasA.translate(-scrollX, -scrollY);
        super.draw(canvasA);

        drawTopLeftCorner(canvasA);
        drawTopRightCorner(canvasA);

        // Drawing the bitmap at the scroll offset undoes the translation. clearPaint has no
        // transfer mode, so the bitmap is composited normally.
        canvas.drawBitmap(bitmap, scrollX, scrollY, clearPaint);
        bitmap.recycle();
    }

    /**
     * 绘制左上角
     *   _
     *   |\        y=scrollY
     *   | \
     *   |_ \
     *  x=scrollX
     */
    private void drawTopLeftCorner(Canvas canvas) {
        // The path runs from radius below the corner up to the corner, across by radius, then
        // along a quarter arc from -90° sweeping -90° back to the start. With radius 20 at scroll
        // (0,0), the area outside a circle centered at (20,20) is erased.
        Path path = new Path();
        path.moveTo(scrollX, scrollY + radius);
        path.lineTo(scrollX, scrollY);
        path.lineTo(scrollX + radius, scrollY);
        path.arcTo(
                new RectF(scrollX, scrollY, scrollX + radius * 2, scrollY + radius * 2),
                -90, -90);
        path.close();

        canvas.drawPath(path, cornerPaint);
    }

    /**
     * 绘制右上角
     *   _
     *  / |         y=scrollY
     * /  |
     * \_ |
     *   x
     */
    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        // x is the right edge. With scrollX 0, width 300 and radius 20, the arc sweeps from -90°
        // to 0° around a circle centered at (280,20).
        int x = scrollX + width;
        float y = scrollY + radius;
        path.moveTo(x, y);
        path.lineTo(x, scrollY);
        path.lineTo(x - radius, scrollY);
        path.arcTo(new RectF(x - radius * 2, scrollY, x, scrollY + radius * 2),
                -90, 90);
        path.close();

        canvas.drawPath(path, cornerPaint);
    }
}
