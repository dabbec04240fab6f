package tv.garvoza.cardgame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The card-game room's place for the game's state above the player; the room only looks it up.
 */
public class CardGamePlayStateView extends FrameLayout {

    public CardGamePlayStateView(Context context) {
        super(context);
    }

    public CardGamePlayStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
