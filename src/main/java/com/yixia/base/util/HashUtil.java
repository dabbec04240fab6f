package com.yixia.base.util;

import java.security.MessageDigest;

/**
 * MD5 hex digest of a string ("" for null).
 */
public class HashUtil {

    public static String hash(String value) {
        if (value == null) {
            value = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return value;
        }
    }
}
