package tv.garvoza.play.view;

/**
 * A room popup over the chat (an envelope or gift popup) that the level-up notice waits for.
 */
public interface BannerPopup {
    boolean isShowing();
}
