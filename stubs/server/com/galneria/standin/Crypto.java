// Part of the stand-in for the app's API server and cloud file store (see StandInServer.java).
package com.galneria.standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the stand-in API server: the server's side of the app's crypto. RSA with the public key
 * of the project's pair (the app holds the private key), AES for the bodies the app encrypts, the
 * HMACs of the auth token and the upload tokens and the cloud store's file hash.
 */
final class Crypto {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final PublicKey mPublicKey;

    Crypto(Path publicKeyPem) throws Exception {
        String pem = new String(Files.readAllBytes(publicKeyPem), StandardCharsets.US_ASCII)
                .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        mPublicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(pem)));
    }

    /** RSA/ECB/PKCS1Padding with the public key, in Base64. */
    String rsaEncrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, mPublicKey);
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Reverses the app's AES: AES/CBC/PKCS5Padding with the UTF-8 bytes of the key, the 16-byte IV
     * before the cipher text, all in Base64.
     */
    static String aesDecrypt(String base64, String key) throws Exception {
        byte[] data = Base64.getMimeDecoder().decode(base64);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(data, 0, 16));
        return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
    }

    static String randomText(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        return sb.toString();
    }

    static String randomDigits(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append((char) ('0' + RANDOM.nextInt(10)));
        }
        return sb.toString();
    }

    static String urlSafeBase64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    static byte[] urlSafeBase64Decode(String text) {
        return Base64.getUrlDecoder().decode(text);
    }

    static String hmacSha256Hex(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static byte[] hmacSha1(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The cloud store's hash of a file: the SHA-1 of the file prefixed with 0x16 when it fits in
     * one 4 MB block, else the SHA-1 of the blocks' SHA-1s prefixed with 0x96, in URL-safe Base64.
     */
    static String etag(byte[] data) throws Exception {
        final int block = 4 * 1024 * 1024;
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        byte[] digest;
        byte prefix;
        if (data.length <= block) {
            digest = sha1.digest(data);
            prefix = 0x16;
        } else {
            MessageDigest all = MessageDigest.getInstance("SHA-1");
            for (int offset = 0; offset < data.length; offset += block) {
                sha1.update(data, offset, Math.min(block, data.length - offset));
                all.update(sha1.digest());
            }
            digest = all.digest();
            prefix = (byte) 0x96;
        }
        byte[] result = new byte[digest.length + 1];
        result[0] = prefix;
        System.arraycopy(digest, 0, result, 1, digest.length);
        return urlSafeBase64(result);
    }
}
