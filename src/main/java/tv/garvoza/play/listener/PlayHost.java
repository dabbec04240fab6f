/*
 * Lets play-page parts query their host screen: whether it is active, the current live bean, the
 * info view, the dialog container, and the paged fragments with the current index and page count.
 * getViewerCount returns an int for a given uid, and InfoViewProvider is a separate one-method
 * source of an info view.
 */
package tv.garvoza.play.listener;

import java.util.ArrayList;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.fragment.PlayFragment;
import tv.garvoza.play.view.DialogContainerLayout;
import tv.garvoza.play.view.PlayInfoView;

public interface PlayHost {

    boolean isActive();

    LiveBean getLiveBean();

    PlayInfoView getPlayInfoView();

    PlayFragment getCurrentFragment();

    ArrayList<PlayFragment> getFragments();

    int getPageIndex();

    int getPageCount();

    DialogContainerLayout getDialogContainer();

    int getViewerCount(long uid);

    /** Whether the room's chat column fits the system windows (status/navigation bars). */
    boolean isFitsSystemWindows();

    interface InfoViewProvider {
        PlayInfoView getInfoView();
    }
}
