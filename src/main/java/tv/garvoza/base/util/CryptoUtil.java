package tv.garvoza.base.util;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs pay parameters in Java with a key from ConstantKey: HMAC-SHA256 as lower-case hex.
 */
public class CryptoUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encrypt(String text, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(UTF8), "HmacSHA256"));
        byte[] digest = mac.doFinal((text == null ? "" : text).getBytes(UTF8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
