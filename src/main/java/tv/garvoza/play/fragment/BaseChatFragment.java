package tv.garvoza.play.fragment;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.play.overlay.AdvertisingController;
import tv.garvoza.play.overlay.AnnouncementController;
import tv.garvoza.play.overlay.GiftUpdateController;
import tv.garvoza.play.overlay.LevelUpController;
import tv.garvoza.play.overlay.PlayInfoController;

/**
 * Base of a room's chat column (the live room's ChatFragment and the card game's chat): the
 * template of BaseFragment plus the room overlays the chat creates in initView (level-up popups,
 * ads, free-gift updates, announcements, the shop tip). Each registers long-link listeners when
 * made; onDestroy releases them.
 */
public abstract class BaseChatFragment extends BaseFragment {
    protected LevelUpController levelUpController;
    protected AdvertisingController advertisingController;
    protected GiftUpdateController giftUpdateController;
    protected AnnouncementController announcementController;
    protected PlayInfoController playInfoController;

    @Override
    public void onDestroy() {
        if (levelUpController != null) {
            levelUpController.release();
            levelUpController = null;
        }
        if (advertisingController != null) {
            advertisingController.release();
            advertisingController = null;
        }
        if (giftUpdateController != null) {
            giftUpdateController.release();
            giftUpdateController = null;
        }
        if (announcementController != null) {
            announcementController.release();
            announcementController = null;
        }
        if (playInfoController != null) {
            playInfoController.release();
            playInfoController = null;
        }
        super.onDestroy();
    }
}
