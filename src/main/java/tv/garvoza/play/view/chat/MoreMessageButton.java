package tv.garvoza.play.view.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The "new messages" tip under the chat list: shown while the list is scrolled up and new rows
 * arrive; a tap (handled by the chat) scrolls back to the bottom.
 */
public class MoreMessageButton extends TextView {

    public MoreMessageButton(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public MoreMessageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void showNewMsgTip() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    public void hideNewMsgTip() {
        if (getVisibility() != View.GONE) {
            setVisibility(View.GONE);
        }
    }
}
