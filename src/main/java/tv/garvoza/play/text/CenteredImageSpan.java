/*
 * Draws an image span centred vertically in its line and sizes the line's font metrics around the
 * drawable.
 */
package tv.garvoza.play.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan{

    public CenteredImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public CenteredImageSpan(Context context, Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    /**
     * @see android.text.style.ImageSpan#getSize(android.graphics.Paint, java.lang.CharSequence, int, int,
     *      android.graphics.Paint.FontMetricsInt)
     */
    @Override
    public int getSize(
                       Paint paint,
                       CharSequence text,
                       int start,
                       int end,
                       FontMetricsInt fm) {

        Rect d = getDrawable().getBounds();
        if (fm != null) {
            FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.bottom - pfm.top;
            int drHeight = d.bottom - d.top;

            // Gives the line the drawable's height, shifted up by a quarter of the font height: a
            // 40 px drawable with a 20 px font yields ascent -25 and descent 15.
            fm.ascent = -(drHeight / 2+fontHeight/4);
            fm.top = -(drHeight / 2+fontHeight/4);
            fm.bottom = drHeight / 2-fontHeight/4;
            fm.descent = drHeight / 2-fontHeight/4;
        }
        // The width is the right edge of the drawable's bounds, which equals its width when the
        // bounds start at zero.
        return d.right;
    }

    /**
     * @see android.text.style.ImageSpan#draw(android.graphics.Canvas, java.lang.CharSequence, int, int, float, int,
     *      int, int, android.graphics.Paint)
     */
    @Override
    public void draw(
                     Canvas canvas,
                     CharSequence text,
                     int start,
                     int end,
                     float x,
                     int top,
                     int y,
                     int bottom,
                     Paint paint) {

        Drawable b = getDrawable();
        // save and restore keep the translate from leaking into later drawing on the same canvas.
        canvas.save();

        // Centres the drawable between top and bottom: top 0, bottom 60 and a drawable bottom of
        // 40 give transY 10.
        int transY = ((bottom - top) - b.getBounds().bottom) / 2 +top;

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();

    }
}
