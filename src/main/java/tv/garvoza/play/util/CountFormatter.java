/*
 * Formats a count for display: below 10000 as the plain number, otherwise as whole 万, or from
 * 100000000 as whole 亿, always rounded down.
 */
package tv.garvoza.play.util;

import java.util.Locale;

public class CountFormatter {
    public static String formatCount(int count) {
        if (count >= 100000000) {
            double dValue = (double) count / 100000000;
            int iValue = (int) (Math.floor(dValue * 10) / 10);
            return String.format(Locale.CHINA, "%d亿", iValue);
        }
        if (count < 10000) {
            return String.format(Locale.CHINA, "%d", count);
        }

        double dValue = (double) count / 10000;
        // 123456 gives 12.3456, floored to 12.3, then cast to 12, so "12万".
        int iValue = (int) (Math.floor(dValue * 10) / 10);
        return String.format(Locale.CHINA, "%d万", iValue);
    }
}
