package com.sensetime.sensear.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求/回复 data 字段的加解密：AES/CBC/PKCS5Padding，密钥为 key 的 MD5，IV 全 0，Base64 文本
 */
public class CryptoUtils {

    public static String encrypt(String plain, String key) throws Exception {
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key);
        byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String encoded, String key) throws Exception {
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, key);
        byte[] out = cipher.doFinal(Base64.decode(encoded, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        if (key == null) {
            throw new IllegalArgumentException("no key");
        }
        byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(new byte[16]));
        return cipher;
    }
}
