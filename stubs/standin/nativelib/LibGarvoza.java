package standin.nativelib;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for the missing native library "garvoza" (behind tv.garvoza.base.util.Encrypt and
 * ByteCodec), with the inverse operations the loopback API stand-in uses to check what the app
 * sends. Own formats (see StandInCrypto), not the original library's:
 * - get375: the text sealed with a keyed hash (its payload stays readable, its signature checkable);
 * - get563: a keyed hash (hex) of the text;
 * - get519: the text encrypted with a key of its own;
 * - encode/decode: Base64 of the body.
 */
public final class LibGarvoza {

    private static final String KEY_375 = StandInCrypto.derivedKey("garvoza.get375");
    private static final String KEY_563 = StandInCrypto.derivedKey("garvoza.get563");
    private static final String KEY_519 = StandInCrypto.derivedKey("garvoza.get519");

    private LibGarvoza() {
    }

    public static void load() {
        // nothing to load: the library's functions are the Java methods of this class
    }

    public static String get375(String text) {
        return StandInCrypto.seal(text == null ? "" : text, KEY_375);
    }

    public static String get563(String text) {
        return StandInCrypto.hmacHex(KEY_563, text == null ? "" : text);
    }

    /** The key behind get563, as tv.garvoza.base.util.ConstantKey hands it to CryptoUtil. */
    public static String key563() {
        return KEY_563;
    }

    public static String get519(String text) {
        return StandInCrypto.encrypt(KEY_519, StandInCrypto.utf8(text == null ? "" : text));
    }

    public static byte[] encode(byte[] data) {
        return data == null ? null : Base64.getEncoder().encode(data);
    }

    /** Returns null for a body that is not Base64 (the caller treats that as an empty reply). */
    public static byte[] decode(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return Base64.getMimeDecoder().decode(new String(data, StandardCharsets.ISO_8859_1).trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ---- checks used by the server stand-in ----

    /** The text given to get375, or null when the token was not made by get375. */
    public static String open375(String token) {
        return StandInCrypto.open(token, KEY_375);
    }

    public static boolean check563(String text, String signature) {
        return signature != null && get563(text).equals(signature);
    }

    /** The text given to get519, or null. */
    public static String open519(String text) {
        byte[] plain = text == null ? null : StandInCrypto.decrypt(KEY_519, text);
        return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
    }
}
