/*
 * Formats a Unix time in seconds, multiplied by 1000 for Date, as yy.MM.dd HH:mm:ss in the default
 * locale and zone.
 */
package com.yixia.game.library.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {
    public static String formatTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yy.MM.dd HH:mm:ss",
                Locale.getDefault());
        return format.format(new Date(time * 1000));
    }
}
