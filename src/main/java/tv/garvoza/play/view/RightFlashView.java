package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * The light strip that sweeps over a high-level member's enter banner; brighter for higher levels.
 */
public class RightFlashView extends View {

    public RightFlashView(Context context, int level) {
        super(context);
        int alpha = Math.min(0xCC, 0x44 + Math.max(0, level) * 2);
        GradientDrawable strip = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0x00FFFFFF, (alpha << 24) | 0xFFFFFF, 0x00FFFFFF});
        setBackground(strip);
    }
}
