package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A sender's nickname; the noble style (high noble levels) shows it bold in the noble gold.
 */
public class NobleNameTextView extends TextView {
    private int normalColor;

    public NobleNameTextView(Context context) {
        super(context);
        normalColor = getCurrentTextColor();
    }

    public NobleNameTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalColor = getCurrentTextColor();
    }

    public void setShowNobleStyle(boolean noble) {
        setTypeface(null, noble ? Typeface.BOLD : Typeface.NORMAL);
        setTextColor(noble ? Color.parseColor("#FDE970") : normalColor);
    }
}
