package tv.garvoza.play.util;

/**
 * Switches of the player overlay.
 */
public class PlayConfig {

    /** Room ads (the landlord activity ad) load and show. */
    public static boolean adEnabled = true;
}
