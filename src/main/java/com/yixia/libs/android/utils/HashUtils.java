package com.yixia.libs.android.utils;

import java.security.MessageDigest;

/**
 * MD5 hex of a text with a salt appended.
 */
public class HashUtils {

    public static String hash(String text, String salt) {
        String input = (text == null ? "" : text) + (salt == null ? "" : salt);
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
