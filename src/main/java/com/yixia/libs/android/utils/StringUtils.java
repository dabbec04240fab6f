package com.yixia.libs.android.utils;

/**
 * Text conversions used by the answer views.
 */
public class StringUtils {

    public static String asString(Object value) {
        return StringUtils2.safeString(value);
    }

    public static String longToString(long value) {
        return String.valueOf(value);
    }

    public static long parseLong(String text) {
        return StringUtils2.parseLong(text);
    }
}
