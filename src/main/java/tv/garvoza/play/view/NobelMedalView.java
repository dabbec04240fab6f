package tv.garvoza.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import tv.garvoza.play.util.LevelBadges;

/**
 * The noble medal next to a name: noble levels 1 to 7 show their medal, any other level hides it.
 */
public class NobelMedalView extends ImageView {

    public NobelMedalView(Context context) {
        super(context);
    }

    public NobelMedalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNobleLevel(int nobleLevel) {
        if (!LevelBadges.setNobelMedalIcon(getContext(), nobleLevel, this)) {
            setVisibility(GONE);
        }
    }
}
