package tv.garvoza.base.util;

import java.util.Locale;

/**
 * Counts for display: below 10000 the plain number, then whole 万 (10^4) or 亿 (10^8), truncated.
 */
public class CountFormatter {

    public static String format(long count) {
        if (count >= 100000000L) {
            return String.format(Locale.CHINA, "%d亿", count / 100000000L);
        }
        if (count < 10000L) {
            return String.format(Locale.CHINA, "%d", count);
        }
        return String.format(Locale.CHINA, "%d万", count / 10000L);
    }
}
