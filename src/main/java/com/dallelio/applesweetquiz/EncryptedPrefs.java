/*
 * Stores string values in a private SharedPreferences file and encrypts each value with AES in CBC
 * mode. When the encrypt flag is set, it also encrypts each key name with AES in ECB mode. The AES
 * key is the SHA-256 hash of the secret phrase, and all three ciphers are initialised once in the
 * constructor, so later reads and writes only call doFinal. Stored values are Base64 text without
 * line breaks, and every crypto or encoding failure surfaces as the unchecked CryptoException.
 */
package com.dallelio.applesweetquiz;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptedPrefs {

    /**
     * Initialised once and reused for every value; doFinal returns a cipher to its initialised
     * state, so each call starts again with the same IV.
     */
    private final Cipher encryptCipher;
    private final Cipher decryptCipher;
    private final Cipher ecbCipher;

    private final SharedPreferences prefs;
    private final boolean encrypted;

    public EncryptedPrefs(Context ctx, String name, String secretPhrase, boolean encrypt) {
        try {
            encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            ecbCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            initCiphers(secretPhrase);
            // The cipher setup runs first, so a failure there throws before the preferences file
            // is opened.
            prefs = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
            encrypted = encrypt;
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
    }

    /**
     * Wraps any exception from doFinal, such as a padding failure while decrypting, in
     * CryptoException, so callers need no checked handlers.
     */
    private static byte[] doCipher(Cipher cipher, byte[] buffer) {
        try {
            return cipher.doFinal(buffer);
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    /**
     * Always encrypts the value, even when the encrypt flag is off; commit writes the change
     * synchronously.
     */
    private void putEncrypted(String key, String val) {
        String encrypted = encryptString(val, encryptCipher);
        prefs.edit().putString(key, encrypted).commit();
    }

    // keys are encrypted deterministically (ECB) so they can be looked up again
    private String encryptKey(String key) {
        // With the flag off the plain key name is used, so entries written with one flag setting
        // are not found with the other.
        return encrypted ? encryptString(key, ecbCipher) : key;
    }

    protected String encryptString(String value, Cipher cipher) {
        byte[] bytes;
        try {
            bytes = doCipher(cipher, value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
        String encBytes = Base64.encodeToString(bytes, Base64.NO_WRAP);
        return encBytes;
    }

    protected IvParameterSpec createIv() {
        byte[] iv = new byte[encryptCipher.getBlockSize()];
        // The IV is the first block-size bytes of a fixed string (16 for AES), so it is the same
        // on every run; the string must be at least that long or arraycopy throws.
        System.arraycopy("fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(), 0, iv, 0, encryptCipher.getBlockSize());
        return new IvParameterSpec(iv);
    }

    /**
     * The IV and key are built before the ciphers are initialised; the ECB cipher takes the key
     * only, since ECB uses no IV.
     */
    protected void initCiphers(String secretKey) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException {
        IvParameterSpec ivSpec = createIv();
        SecretKeySpec key = createKey(secretKey);
        encryptCipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
        decryptCipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
        ecbCipher.init(Cipher.ENCRYPT_MODE, key);
    }

    /**
     * Passing null deletes the entry instead of storing it; the key is transformed as in getValue,
     * so both address the same entry.
     */
    public void setValue(String key, String value) {
        if (value == null) {
            prefs.edit().remove(encryptKey(key)).commit();
        } else {
            putEncrypted(encryptKey(key), value);
        }
    }

    protected SecretKeySpec createKey(String password) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] keyBytes = hashKey(password);
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES/CBC/PKCS5Padding");
        return key;
    }

    /**
     * SHA-256 always yields 32 bytes, so a phrase of any length becomes a 256-bit AES key.
     */
    protected byte[] hashKey(String key) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.reset();
        return digest.digest(key.getBytes("UTF-8"));
    }

    /**
     * Returns null when the entry is absent; a present entry is Base64-decoded and decrypted, and
     * a stored value that does not decrypt throws CryptoException.
     */
    public String getValue(String key) {
        if (prefs.contains(encryptKey(key))) {
            // The key is transformed a second time here; ECB encryption of the same input gives
            // the same output, so it matches the key checked by contains.
            String val = prefs.getString(encryptKey(key), "");
            return decryptString(val);
        }
        return null;
    }

    protected String decryptString(String cypherText) {
        byte[] bytes = Base64.decode(cypherText, Base64.NO_WRAP);
        bytes = doCipher(decryptCipher, bytes);
        String decoded;
        try {
            decoded = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
        return decoded;
    }

    public static class CryptoException extends RuntimeException {
        public CryptoException(Throwable throwable) {
            super(throwable);
        }
    }
}
