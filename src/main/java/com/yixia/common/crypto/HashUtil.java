package com.yixia.common.crypto;

import java.security.MessageDigest;

/**
 * MD5 hex digest of a string.
 */
public class HashUtil {

    public static String hash(String value) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest((value == null ? "" : value).getBytes("UTF-8"));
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
