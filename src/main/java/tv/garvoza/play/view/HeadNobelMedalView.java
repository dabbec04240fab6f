package tv.garvoza.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.garvoza.play.util.LevelBadges;

/**
 * The noble medal over an avatar with the noble's stars beside it. Level 0 (or any level without
 * a medal) hides the whole view, so a reused view clears what an earlier member left.
 */
public class HeadNobelMedalView extends LinearLayout {

    private final ImageView medalView;
    private final TextView starView;

    public HeadNobelMedalView(Context context) {
        this(context, null);
    }

    public HeadNobelMedalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        medalView = new ImageView(context);
        starView = new TextView(context);
        starView.setTextSize(9);
        addView(medalView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(starView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setNoble(int nobleLevel, int nobleStar) {
        if (!LevelBadges.setNobelMedalIcon(getContext(), nobleLevel, medalView)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (nobleStar > 0) {
            starView.setVisibility(VISIBLE);
            starView.setText("\u2605" + nobleStar);
        } else {
            starView.setVisibility(GONE);
        }
    }
}
