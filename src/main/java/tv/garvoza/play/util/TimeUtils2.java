/*
 * Formats times given in seconds for display: formatDateTime turns epoch seconds into a short date
 * and time, and formatElapsed shows how long ago a start time was.
 */
package tv.garvoza.play.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils2 {
    public static String formatDateTime(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yy.MM.dd HH:mm:ss", Locale.getDefault());
        // Input is seconds, multiplied by 1000 for Date.
        return format.format(new Date(timestamp * 1000));
    }

    public static String formatElapsed(long startSeconds) {
        String timeStr;
        if (startSeconds == 0) {
            return "--:--";
        }
        long seconds = System.currentTimeMillis() / 1000 - startSeconds;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        // 0 and future start times both give --:--. 125 s gives 02:05, 3725 s gives 01:02:05 and
        // 362000 s gives 100:33:20.
        if (seconds < 0) {
            timeStr = "--:--";
        } else {
            if (hours >= 100) {
                timeStr = String.format(Locale.CHINA, "%d:%02d:%02d", hours, minutes, secs);
            } else if (hours > 0) {
                timeStr = String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, secs);
            } else {
                timeStr = String.format(Locale.CHINA, "%02d:%02d", minutes, secs);
            }
        }
        return timeStr;
    }
}
