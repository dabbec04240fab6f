package com.yixia.libs.android.utils;

/**
 * The text form of a value ("" for null).
 */
public class TextFormatUtils {

    public static String format(Object value) {
        return StringUtils2.safeString(value);
    }
}
