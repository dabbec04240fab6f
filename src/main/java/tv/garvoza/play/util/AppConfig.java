package tv.garvoza.play.util;

/**
 * Feature switches of the live room, read where the room builds its views.
 */
public class AppConfig {

    /** When true the room does not open the user card from the header. */
    public static boolean infoListenerDisabled = false;

    /** Shows the "follow the anchor" prompt after watching a while. */
    public static boolean strengthenFollowEnabled = true;

    /** Shows the follow button in the room header. */
    public static boolean followSwitch = true;

    /** Shop rooms show their product views. */
    public static boolean shopEnabled = true;

    /** The room's end screen offers its "go home" button. */
    public static boolean showGoHome = true;

    /** The more panel offers private chat. */
    public static boolean privateChatEnabled = true;
}
