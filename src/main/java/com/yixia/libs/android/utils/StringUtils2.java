package com.yixia.libs.android.utils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Null-safe text conversions. Every "to text" form gives "" for null and String.valueOf otherwise;
 * the number parsers give 0 for empty or bad text.
 */
public class StringUtils2 {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    public static String safeString(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    public static String asString(Object value) {
        return safeString(value);
    }

    public static String objectToString(Object value) {
        return safeString(value);
    }

    public static String toStringSafe(Object value) {
        return safeString(value);
    }

    public static String toStringValue(Object value) {
        return safeString(value);
    }

    public static String toText(Object value) {
        return safeString(value);
    }

    public static String valueOf(Object value) {
        return safeString(value);
    }

    public static String format(Object value) {
        return safeString(value);
    }

    /** URL-encodes the text form (UTF-8). */
    public static String encode(Object value) {
        try {
            return URLEncoder.encode(safeString(value), "UTF-8");
        } catch (Exception e) {
            return safeString(value);
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" of a time in milliseconds. */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static int parseInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(text.trim());
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    public static int toInt(String text) {
        return parseInt(text);
    }

    public static long parseLong(String text) {
        if (text == null) {
            return 0L;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(text.trim());
            } catch (NumberFormatException e2) {
                return 0L;
            }
        }
    }

    public static long toLong(String text) {
        return parseLong(text);
    }

    /** length random lower-case letters and digits. */
    public static String randomString(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
