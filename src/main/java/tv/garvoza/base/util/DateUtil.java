package tv.garvoza.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates from millisecond times.
 */
public class DateUtil {

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String format(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm");
    }

    public static String formatDate(long millis) {
        return format(millis, "yyyy-MM-dd");
    }
}
