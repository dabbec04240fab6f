package tv.garvoza.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import tv.garvoza.play.util.LevelBadges;

/**
 * A large level badge: type 0 the user's level, 1 the anchor's.
 */
public class LevelBigView extends ImageView {

    public static final int TYPE_USER = 0;
    public static final int TYPE_ANCHOR = 1;

    public LevelBigView(Context context) {
        super(context);
    }

    public LevelBigView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(int type, int level) {
        if (level <= 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (type == TYPE_ANCHOR) {
            LevelBadges.setAnchorLevelBigIcon(level, this, getContext());
        } else {
            LevelBadges.setUserLevelBigIcon(level, this, getContext());
        }
    }
}
