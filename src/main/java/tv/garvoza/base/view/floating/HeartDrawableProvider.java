package tv.garvoza.base.view.floating;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;

/**
 * The floating hearts of the live room: eight hearts told apart by colour (plain round shapes
 * here), made once and reused.
 */
public class HeartDrawableProvider {
    private static final int[] COLORS = {
            0xFFFF4081, 0xFFFF5252, 0xFFFFC107, 0xFF8BC34A,
            0xFF03A9F4, 0xFF7C4DFF, 0xFFFF9800, 0xFF00BCD4
    };
    private final Drawable[] drawables = new Drawable[COLORS.length];
    private final int size;

    public HeartDrawableProvider(Context context) {
        size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
    }

    /**
     * Index 0..7; other values wrap around.
     */
    public Drawable getDrawable(int index) {
        int i = Math.abs(index) % COLORS.length;
        if (drawables[i] == null) {
            GradientDrawable heart = new GradientDrawable();
            heart.setShape(GradientDrawable.OVAL);
            heart.setColor(COLORS[i]);
            heart.setSize(size, size);
            drawables[i] = heart;
        }
        return drawables[i];
    }
}
