/*
 * Draws a gift count as "x N" with a white outline under a fill colour chosen by count tier;
 * setNum stores the count that onDraw reads to pick the tier.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;

import java.util.Locale;

public class AnimBatterTextView extends TextView {
    private int num;

    public AnimBatterTextView(Context context) {
        super(context);
    }

    public AnimBatterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimBatterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNum(int num) {
        this.num = num;
        setText(String.format(Locale.CHINA, "x %d", num));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 先用白色描边绘制一次，再用按数量分级的颜色填充绘制
        setTextColor(Color.WHITE);
        getPaint().setStrokeWidth(DensityUtil.dp2px(getContext(), 1.5f));
        getPaint().setStyle(Paint.Style.STROKE);
        super.onDraw(canvas);

        // Tiers are below 50, 50 to 99, 100 to 499, 500 to 989, and 990 or more, so a count of 120
        // uses the third colour.
        if(num < 50) {
            setTextColor(Color.parseColor("#FFA700"));
        } else if(num >= 50 && num < 100) {
            setTextColor(Color.parseColor("#059AF0"));
        } else if(num >= 100 && num < 500) {
            setTextColor(Color.parseColor("#7266E3"));
        } else if(num >= 500 && num < 990) {
            setTextColor(Color.parseColor("#F9743A"));
        } else {
            setTextColor(Color.parseColor("#F72C1D"));
        }

        // Resets the stroke so the fill pass draws solid glyphs over the outline.
        getPaint().setStrokeWidth(0f);
        getPaint().setStyle(Paint.Style.FILL);

        super.onDraw(canvas);
    }
}
