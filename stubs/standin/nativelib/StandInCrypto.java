package standin.nativelib;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's missing native crypto libraries (libyixia, libgarvoza): the primitives
 * shared by their Java stand-ins (LibYixia, LibGarvoza) and by the loopback API stand-in
 * (standin.server), so that what the app signs and encodes the server checks and decodes.
 * Plain JDK only (no android.*), so the server can also run on its own.
 *
 * Formats:
 * - seal(payload, key) = base64url(payload) + "." + hex(HMAC-SHA256(key, base64url part));
 * - encrypt(key, bytes) = base64(iv[16] + AES-128-CTR(SHA-256(key)[0..16], iv, bytes)).
 * The fixed key below is this stand-in's own, not the app's.
 */
public final class StandInCrypto {

    /** Fixed stand-in key that replaces the secret compiled into the missing native library. */
    public static final String STAND_IN_KEY = "stand-in key of the loopback test setup";

    private static final SecureRandom RANDOM = new SecureRandom();

    private StandInCrypto() {
    }

    /** A key of its own for each use: derived from the stand-in key and a label. */
    public static String derivedKey(String label) {
        return hmacHex(STAND_IN_KEY, label);
    }

    public static String hmacHex(String key, String text) {
        return hex(mac("HmacSHA256", key, text));
    }

    public static String hmacSha1Hex(String key, String text) {
        return hex(mac("HmacSHA1", key, text));
    }

    private static byte[] mac(String algorithm, String key, String text) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(utf8(key), algorithm));
            return mac.doFinal(utf8(text == null ? "" : text));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String seal(String payload, String key) {
        String body = Base64.getUrlEncoder().withoutPadding().encodeToString(utf8(payload));
        return body + "." + hmacHex(key, body);
    }

    /** Returns the payload, or null when the token is malformed or its signature does not match. */
    public static String open(String token, String key) {
        String body = payloadPart(token);
        if (body == null) {
            return null;
        }
        String sig = token.substring(token.lastIndexOf('.') + 1);
        if (!MessageDigest.isEqual(utf8(hmacHex(key, body)), utf8(sig))) {
            return null;
        }
        return readPayload(token);
    }

    /** The payload of a sealed token without checking it (to find which key checks it). */
    public static String readPayload(String token) {
        String body = payloadPart(token);
        if (body == null) {
            return null;
        }
        try {
            return new String(Base64.getUrlDecoder().decode(body), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String payloadPart(String token) {
        if (token == null) {
            return null;
        }
        int dot = token.lastIndexOf('.');
        return dot < 0 ? null : token.substring(0, dot);
    }

    public static String encrypt(String key, byte[] plain) {
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        byte[] body = ctr(key, iv, plain);
        byte[] out = new byte[16 + body.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(body, 0, out, 16, body.length);
        return Base64.getEncoder().encodeToString(out);
    }

    /** Returns null when the text is not a valid encryption. */
    public static byte[] decrypt(String key, String text) {
        byte[] all;
        try {
            all = Base64.getMimeDecoder().decode(text.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (all.length < 16) {
            return null;
        }
        return ctr(key, Arrays.copyOfRange(all, 0, 16), Arrays.copyOfRange(all, 16, all.length));
    }

    private static byte[] ctr(String key, byte[] iv, byte[] data) {
        try {
            byte[] k = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(utf8(key)), 16);
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    public static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
