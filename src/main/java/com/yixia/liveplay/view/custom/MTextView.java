/*
 * Draws the text itself from the current Layout instead of letting TextView do it: onDraw steps a
 * baseline drawY down each line and, for lines that qualify, drawJustifiedLine spreads the spare
 * width of viewWidth between characters. Both fields are set by onDraw just before each line is
 * drawn.
 */
package com.yixia.liveplay.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class MTextView extends TextView {
    
    private int viewWidth;
    private int drawY;
    
    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so only this loop draws text; the first baseline sits one
        // text size below the top.
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        viewWidth = getMeasuredWidth();
        String text = getText().toString();
        drawY = 0;
        drawY += getTextSize();

        Layout layout = getLayout();
        if (layout != null) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
            // Line step is the font height scaled by the layout's spacing multiplier plus its
            // extra spacing, e.g. ceil(descent - ascent) of 20 with multiplier 1.2 and add 2 gives
            // 26.
            textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());
            for (int i = 0; i < layout.getLineCount(); i++) {
                int lineStart = layout.getLineStart(i);
                int lineEnd = layout.getLineEnd(i);
                float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
                String line = text.substring(lineStart, lineEnd);
                // The last line, and any line ending in a newline (see shouldJustify), is drawn
                // unstretched, so paragraph ends stay left aligned.
                if (i < layout.getLineCount() - 1) {
                    if (shouldJustify(line)) {
                        drawJustifiedLine(canvas, lineStart, line, width);
                    } else {
                        canvas.drawText(line, 0, drawY, paint);
                    }
                } else {
                    canvas.drawText(line, 0, drawY, paint);
                }
                drawY += textHeight;
            }
        }
    }

    private void drawJustifiedLine(Canvas canvas, int lineStart, String line, float lineWidth) {
        float x = 0F;
        if (isIndented(lineStart, line)) {
            canvas.drawText("  ", x, drawY, getPaint());
            x += StaticLayout.getDesiredWidth("  ", getPaint());
            line = line.substring(2);
        }

        // Gaps are counted as characters minus one after the two-space indent is removed; with
        // viewWidth 300, a measured width of 280 and 11 characters, each character is followed by
        // 2 extra pixels.
        int nineEmSpaces = line.length() - 1;
        int startIndex = 0;

        // A leading pair of ideographic spaces is drawn as one block at its natural width, and the
        // spread starts at index 2.
        if (line.length() > 2 && line.charAt(0) == '\u3000' && line.charAt(1) == '\u3000') {
            String output = line.substring(0, 2);
            float spaceWidth = StaticLayout.getDesiredWidth(output, getPaint());
            canvas.drawText(output, x, drawY, getPaint());
            x += spaceWidth;
            startIndex = 2;
        }

        float d = (viewWidth - lineWidth) / nineEmSpaces;
        for (int i = startIndex; i < line.length(); i++) {
            String output = String.valueOf(line.charAt(i));
            float width = StaticLayout.getDesiredWidth(output, getPaint());
            canvas.drawText(output, x, drawY, getPaint());
            x += width + d;
        }
    }

    private boolean isIndented(int lineStart, String line) {
        return line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ';
    }

    private boolean shouldJustify(String line) {
        return line != null
                && line.length() != 0
                && line.charAt(line.length() - 1) != '\n';
    }
}
