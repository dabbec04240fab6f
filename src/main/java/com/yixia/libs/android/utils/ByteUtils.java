package com.yixia.libs.android.utils;

import java.nio.charset.Charset;

/**
 * Byte/text conversion (UTF-8).
 */
public class ByteUtils {

    public static String bytesToString(byte[] bytes) {
        return bytes == null ? null : new String(bytes, Charset.forName("UTF-8"));
    }
}
