package tv.garvoza.play.reflex.privatechat.observer;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the private-chat provider, so the room's unread dot follows new messages.
 */
public class PrivateChatObserver extends ContentObserver {

    public interface ChangeListener {
        void onChange();
    }

    private ChangeListener changeListener;

    public PrivateChatObserver(Handler handler) {
        super(handler);
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (changeListener != null) {
            changeListener.onChange();
        }
    }
}
