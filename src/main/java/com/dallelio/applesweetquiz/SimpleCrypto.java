/*
 * Turns a hex string into bytes two characters at a time, then deciphers them with AES in CBC mode
 * with PKCS5 padding, under a fixed key and IV built from the two string constants.
 */
package com.dallelio.applesweetquiz;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decoder of the config server's protocol: the body is a lowercase hex string of AES/CBC
 * ciphertext under the key and IV below.
 */
public class SimpleCrypto {
    private static final String SECRET_KEY = "YOUR_16_BYTE_KEY";
    private static final String IV = "YOUR_16_BYTE_IV_";

    /**
     * Throws on text that is not hex or does not decipher under the key.
     */
    public byte[] decrypt(String hex) throws GeneralSecurityException {
        // An odd trailing character is dropped, so length 5 gives 2 bytes. A pair that is not hex
        // makes parseInt throw NumberFormatException, which is unchecked and not a
        // GeneralSecurityException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SECRET_KEY.getBytes(), "AES"),
                new IvParameterSpec(IV.getBytes()));
        return cipher.doFinal(bytes);
    }
}
