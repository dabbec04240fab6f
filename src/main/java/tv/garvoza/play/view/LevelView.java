package tv.garvoza.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;

/**
 * The small user-level badge (drawable user_level_small_&lt;level&gt;, 30x14 dp). Levels of 0 or
 * below hide it; levels above 60 show the level 60 badge.
 */
public class LevelView extends TextView {

    public LevelView(Context context) {
        super(context);
    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(int level) {
        if (level <= 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        int shown = Math.min(level, 60);
        int id = getResources().getIdentifier("user_level_small_" + shown, "drawable", getContext().getPackageName());
        setBackgroundResource(id);
        setMinWidth(DensityUtil.dip2px(getContext(), 30f));
        setMinHeight(DensityUtil.dip2px(getContext(), 14f));
    }
}
