package tv.garvoza.base.util;

import java.util.Locale;

/**
 * Byte counts for display: B, KB, MB or GB with up to two decimals.
 */
public class FileSizeUtil {

    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        double value = size / 1024.0;
        if (value < 1024) {
            return String.format(Locale.US, "%.2fKB", value);
        }
        value /= 1024.0;
        if (value < 1024) {
            return String.format(Locale.US, "%.2fMB", value);
        }
        return String.format(Locale.US, "%.2fGB", value / 1024.0);
    }
}
