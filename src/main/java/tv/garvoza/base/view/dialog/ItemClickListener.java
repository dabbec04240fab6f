package tv.garvoza.base.view.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * A choice in a list dialog: the dialog, the item's view and its position.
 */
public interface ItemClickListener {
    void onItemClick(Dialog dialog, View view, int position);
}
