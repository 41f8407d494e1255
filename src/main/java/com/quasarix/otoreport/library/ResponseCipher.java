/*
 * Encrypts and decrypts strings with AES-128 in CBC mode with PKCS5 padding. encrypt returns the
 * IV followed by the cipher text as bytes, encode turns these into single-line Base64, and decrypt
 * takes that Base64 back to plain bytes.
 */
package com.quasarix.otoreport.library;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The protocol's field cipher: AES/CBC with a random IV sent in front of the cipher text, and the
 * key taken from the SHA-256 of the given key text. An empty key means the app's own key.
 */
public class ResponseCipher {
    private static final String APP_KEY = "otoreport-app-key";
    private static final int IV_LENGTH = 16;

    public byte[] encrypt(String text, String key) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
        // For example, a 3-byte text pads to one 16-byte block; with the IV in front this gives 32
        // bytes, which encode turns into 44 Base64 characters.
        byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
        System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
        return out;
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public byte[] decrypt(String encoded, String key) throws GeneralSecurityException {
        byte[] data = Base64.decode(encoded, Base64.NO_WRAP);
        // Input of 16 bytes or fewer has no cipher text after the IV.
        if (data.length <= IV_LENGTH) {
            throw new GeneralSecurityException("too short");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(data, 0, IV_LENGTH));
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }

    private static SecretKeySpec secretKey(String key) throws GeneralSecurityException {
        String text = (key == null || key.isEmpty()) ? APP_KEY : key;
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        // Uses the first 16 of the 32 digest bytes, which makes this an AES-128 key; encrypt and
        // decrypt must be given the same key text.
        return new SecretKeySpec(hash, 0, 16, "AES");
    }
}
