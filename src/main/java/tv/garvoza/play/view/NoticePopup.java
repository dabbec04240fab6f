package tv.garvoza.play.view;

/**
 * A room popup the level-up notice waits for (a red-packet dialog): while one is showing the
 * level-up page is only kept for later.
 */
public interface NoticePopup {
    boolean isShowing();
}
