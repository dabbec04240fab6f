package tv.garvoza.play.overlay;

import android.view.View;
import android.widget.TextView;

/**
 * The chat column's shop tip (eb_shopping_tv) of the anchor's room. Nothing in the app fills the
 * tip with a text, so it stays hidden while the room is open; release() lets go of the view.
 */
public class PlayInfoController {
    private TextView shoppingText;
    private final long anchorId;

    public PlayInfoController(TextView shoppingText, long anchorId) {
        this.shoppingText = shoppingText;
        this.anchorId = anchorId;
        if (shoppingText != null) {
            shoppingText.setVisibility(View.GONE);
        }
    }

    public long getAnchorId() {
        return anchorId;
    }

    public void release() {
        shoppingText = null;
    }
}
