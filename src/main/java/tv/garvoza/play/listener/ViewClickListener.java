/*
 * Forwards a click together with the view that was clicked.
 */
package tv.garvoza.play.listener;

import android.view.View;

public interface ViewClickListener {
    void onViewClick(View view);
}
