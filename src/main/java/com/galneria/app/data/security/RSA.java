package com.galneria.app.data.security;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Decrypts what the server encrypts with the project's RSA public key (RSA/ECB/PKCS1Padding,
 * Base64 text), with the private key read from a PKCS#8 PEM file.
 */
public class RSA {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private PrivateKey mPrivateKey;

    /**
     * Reads a "-----BEGIN PRIVATE KEY-----" PEM stream and closes it.
     */
    public void initPrivateKey(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            String pem = new String(out.toByteArray(), UTF_8)
                    .replaceAll("-----[A-Z ]+-----", "")
                    .replaceAll("\\s", "");
            mPrivateKey = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(pem, Base64.DEFAULT)));
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("cannot read the private key", e);
        }
    }

    /**
     * Returns the UTF-8 text of the Base64 cipher text.
     */
    public String decrypt(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, mPrivateKey);
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("cannot decrypt", e);
        }
    }
}
