/*
 * A RelativeLayout with no behaviour of its own. Every constructor calls init, which does nothing,
 * so it lays out children just as RelativeLayout does.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BarrageView extends RelativeLayout {

    public BarrageView(Context context) {
        super(context);
        init(context);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
    }
}
