/*
 * Builds and checks SHA-1 signatures over request parameters and response content. buildQuery
 * joins parameters into key=value pairs, skipping the sign entry, and buildSignedQuery appends a
 * timestamp and hashes the result to lowercase hex. Because buildQuery follows the map's own
 * iteration order, sortedCopy supplies a key-ordered TreeMap so the same parameters give the same
 * signature. The verify methods hash content plus a prefix and compare it with the given
 * signature.
 */
package com.sensetime.sensear.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import com.sensetime.sensear.constant.ApiKeys;

/**
 * 验证参数签名类
 */
public class SignUtil2 {
    private static String signKey = "sign";
    private static String charset = "UTF-8";

    /**
     * Hashes the UTF-8 bytes of source into a 40-character lowercase hex string.
     */
    public static String sha1(String source) {
        byte[] sha = null;

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(source.getBytes(charset));
            sha = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return toHex(sha);
    }

    public static String buildSignedQuery(
            Map<String, Object> data,
            String timestamp,
            boolean urlEncodeOn) throws UnsupportedEncodingException {
        // Example: data {a=1, b=x} in that order with timestamp 99 hashes the string a=1&b=x99.
        String source = buildQuery(data, urlEncodeOn) + timestamp;
        return sha1(source);
    }

    public static String buildQuery(
            Map<String, Object> data,
            boolean urlEncodeOn) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        if (data == null || data.isEmpty()) {
            return query.toString();
        }

        Set<Map.Entry<String, Object>> entries = data.entrySet();
        Iterator<Map.Entry<String, Object>> iter = entries.iterator();

        while (iter.hasNext()) {
            Map.Entry<String, Object> entry = iter.next();
            String key = entry.getKey();
            // Null values become empty strings, giving key= in the query; keys are never
            // URL-encoded, only values.
            String value = entry.getValue() == null ? "" : entry.getValue().toString();

            if (urlEncodeOn) {
                value = URLEncoder.encode(value, charset);
            }

            if (!key.equals(signKey)) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(key).append('=').append(value);
            }
        }

        return query.toString();
    }

    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();

        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff turns a signed byte such as -1 into 255, so it prints ff rather
            // than ffffffff; single-digit values get a leading zero, so 10 becomes 0a.
            String tmp = Integer.toHexString(0xff & bytes[i]);
            if (tmp.length() == 1) {
                hex.append("0").append(tmp);
            } else {
                hex.append(tmp);
            }
        }

        return hex.toString();
    }


    /**
     * Keys are ordered by natural String order; data must not be null.
     */
    public static Map<String, Object> sortedCopy(Map<String, Object> data) {
        Map<String, Object> ret = new TreeMap<String, Object>();
        Set<String> keys = data.keySet();
        for (String key : keys) {
            ret.put(key, data.get(key));
        }
        return ret;
    }


    public static boolean verifySign(String signature, String content, String prefix) {
        // An absent or empty signature counts as valid.
        if (signature == null || signature.isEmpty() || signature.equals("")) {
            return true;
        }

        return sha1(content + prefix).equals(signature);
    }

    public static boolean verifyMapSign(Map<String, Object> map, String prefix) {
        // The sign value is cast to String; the hashed text is the string form of the content
        // entry followed by prefix.
        String signature = (String) map.get(signKey);

        if (signature == null || signature.isEmpty() || signature.equals("")) {
            return true;
        }

        String content = map.get(ApiKeys.CONTENT) + prefix;

        return sha1(content).equals(signature);
    }
}
