/*
 * Checks the client's AES and RSA classes against the JDK's own ciphers. The output of AES.encrypt
 * is taken apart by hand as Base64 of a 16-byte IV followed by AES/CBC/PKCS5 ciphertext. RSA,
 * given the app's PKCS#8 private key from a raw resource, must decrypt a JSON key pair encrypted
 * with the server's public key read from a PEM file.
 */
package com.galneria.app.data.security;

import android.util.Base64;

import com.galneria.app.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * The API protocol's cryptography: what the server does is done here with the JDK, in the form the
 * classes document.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    @Test
    public void aesPayloadDecryptsWithTheSharedKeyAndItsIv() throws Exception {
        // 32 ASCII characters give a 32-byte key, which SecretKeySpec uses as is, so this is
        // AES-256.
        String key = "0123456789abcdef0123456789abcdef";
        String json = "{\"phone\":\"+8613800138000\",\"password\":\"secret1\"}";

        String first = AES.encrypt(json, key);
        String second = AES.encrypt(json, key);

        // Encrypting the same text twice must give different results, which holds when each call
        // draws a fresh IV.
        assertNotEquals(first, second);
        for (String encrypted : new String[]{first, second}) {
            byte[] bytes = Base64.decode(encrypted, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The first 16 bytes serve as the IV and the rest as ciphertext; both encryptions must
            // decrypt back to the same JSON.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(bytes, 0, 16)));
            byte[] plain = cipher.doFinal(Arrays.copyOfRange(bytes, 16, bytes.length));
            assertEquals(json, new String(plain, StandardCharsets.UTF_8));
        }
    }

    @Test
    public void appKeyDecryptsWhatTheServersPublicKeyEncrypts() throws Exception {
        // Removes the BEGIN/END armor lines and all whitespace, leaving the Base64 body of the
        // X.509 key. The path is resolved against the test run's working directory.
        String pem = new String(Files.readAllBytes(Paths.get("stubs/server/rsa_public_key.pem")), StandardCharsets.UTF_8)
                .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        PublicKey publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(pem, Base64.DEFAULT)));
        // PKCS#1 v1.5 padding limits one block to the modulus size less 11 bytes, and the short
        // JSON fits.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        String secret = "{\"aesKey\":\"0123456789abcdef\",\"authKey\":\"auth-key-1\"}";
        String encrypted = Base64.encodeToString(cipher.doFinal(secret.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);

        RSA rsa = new RSA();
        // initPrivateKey must come before decrypt, which takes the Base64 text and returns the
        // plaintext string.
        rsa.initPrivateKey(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.pkcs8_private_key));
        JSONObject keys = new JSONObject(rsa.decrypt(encrypted));

        assertEquals("0123456789abcdef", keys.getString("aesKey"));
        assertEquals("auth-key-1", keys.getString("authKey"));
    }
}
