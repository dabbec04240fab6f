package com.yixia.privatechat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 画昵称旁的小标：官方标与等级标
 */
public class IconDrawUtil {

    private static final int OFFICIAL_COLOR = Color.parseColor("#FF5A5F");
    private static final int LEVEL_COLOR = Color.parseColor("#3FA9F5");

    public Bitmap getOfficialLogo(Context context) {
        return drawTag(context, "官方", OFFICIAL_COLOR);
    }

    public Bitmap getMemberLevel(Context context, int level) {
        return drawTag(context, "Lv" + level, LEVEL_COLOR);
    }

    private Bitmap drawTag(Context context, String text, int color) {
        float density = context.getResources().getDisplayMetrics().density;
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(10 * density);
        int height = (int) (14 * density);
        int width = (int) (textPaint.measureText(text) + 8 * density);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
        bg.setColor(color);
        canvas.drawRoundRect(new RectF(0, 0, width, height), height / 2f, height / 2f, bg);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(text, 4 * density, (height - fm.bottom - fm.top) / 2f, textPaint);
        return bitmap;
    }
}
