package com.galneria.app.data.security;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts request payloads with the AES key the server sent in systemInfo: AES/CBC/PKCS5Padding,
 * the key being the UTF-8 bytes of the key text (16, 24 or 32 of them), a random 16-byte IV put
 * before the cipher text, and the whole in Base64 without line breaks.
 */
public final class AES {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final SecureRandom sRandom = new SecureRandom();

    private AES() {
    }

    public static String encrypt(String plainText, String key) throws Exception {
        byte[] iv = new byte[16];
        sRandom.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(UTF_8));
        byte[] result = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, result, 0, iv.length);
        System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }
}
