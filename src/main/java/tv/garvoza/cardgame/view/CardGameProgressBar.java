package tv.garvoza.cardgame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The download progress of the card game's package: a horizontal bar from 0 to 100.
 */
public class CardGameProgressBar extends ProgressBar {

    public CardGameProgressBar(Context context) {
        this(context, null);
    }

    public CardGameProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
