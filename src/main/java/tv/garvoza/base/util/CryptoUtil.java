package tv.garvoza.base.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the pay parameters that requests send as their only business field (the pay server
 * reads the fields back with the same key from ConstantKey): AES-128-CBC with PKCS5 padding under
 * the first 16 bytes of SHA-256(key), a random 16-byte IV in front, Base64 without line breaks.
 */
public class CryptoUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encrypt(String text, String key) throws Exception {
        byte[] aesKey = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF8)), 16);
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal((text == null ? "" : text).getBytes(UTF8));
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
