package com.yixia.liveplay.util;

/**
 * The countdown animation of a question card by its answer time: the asset to play, when the
 * countdown sound starts and when the card ends (both in ms after the card shows).
 */
public class TimerAnim {

    private static final long DEFAULT_MAX_TIME = 10000L;

    public static String getTimerAnimPath(long maxTime) {
        return "/timer_down_anim.webp";
    }

    public static long getEarlyTrigger(long maxTime) {
        return lengthOf(maxTime) - 3500L;
    }

    public static long getLateTrigger(long maxTime) {
        return lengthOf(maxTime) + 500L;
    }

    private static long lengthOf(long maxTime) {
        return maxTime > 3500L ? maxTime : DEFAULT_MAX_TIME;
    }
}
