package tv.garvoza.base.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stable file-system-safe names: the MD5 hex of a text or URL.
 */
public class FileNameUtil {

    public static String encode(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getFileName(String text) {
        return encode(text);
    }

    public static String getNameFromUrl(String url) {
        return encode(url);
    }
}
