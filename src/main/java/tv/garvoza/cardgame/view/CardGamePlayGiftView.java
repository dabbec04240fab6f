package tv.garvoza.cardgame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The card-game room's place for gift effects over the game; the room only looks it up.
 */
public class CardGamePlayGiftView extends FrameLayout {

    public CardGamePlayGiftView(Context context) {
        super(context);
    }

    public CardGamePlayGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
