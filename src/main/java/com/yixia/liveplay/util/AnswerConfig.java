package com.yixia.liveplay.util;

/**
 * The quiz's run-time settings: the special-team mode of the current show (from the schedule) and
 * the config the splash fetches (hjsk_api_config).
 */
public class AnswerConfig {

    /** The current show is a special-team show (is_special_team == 1). */
    public static boolean enabled = false;

    /** Members a team needs (team_count of the current show). */
    public static int limit = 3;

    /** Newbie mode of the current show (is_newman == 1): a team also needs a new member. */
    public static boolean testMode = false;

    /** The newbie tip shown in the team dialog (profile_newconfig). */
    public static String newbieText;

    /** use_agora_signal == 1: the quiz room also listens on the voice signal channel. */
    public static boolean useAgoraSignal = false;

    /** gold_live_countdown: how long (in the server's time unit, seconds) before a show its entry shows. */
    public static long durationMs = 0;

    /** How many members the team tips in the select-team dialog name. */
    public static int teamTipCount = 3;

    /** The marks a copied team invite puts around the team code (read back from the clipboard). */
    public static String arrowUp = " #";
    public static String arrowDown = "#";

    public static int getLimit() {
        return limit;
    }
}
