package tv.garvoza.base.view.dialog.common;

import android.view.View;

/**
 * Button callbacks of the dialogs made by DialogFactory.
 */
public class DialogListeners {

    public interface DialogPositiveListener {
        void onClick(View view);
    }

    public interface DialogNegativeListener {
        void onClick(View view);
    }
}
