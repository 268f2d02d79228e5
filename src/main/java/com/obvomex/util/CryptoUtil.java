/*
 * Encrypts text to AES in ECB mode with PKCS5 padding under one fixed key, and writes the result
 * as URL-safe Base64 on one line. decrypt reverses these steps. Both return null on any failure,
 * such as null input, bad Base64 or a wrong padding.
 */
package com.obvomex.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of short texts (AES, Base64 text), as the partner pages read them.
 */
public class CryptoUtil {

    /**
     * The literal's 16 characters give a 16-byte, 128-bit AES key.
     */
    private static final SecretKeySpec KEY = new SecretKeySpec("manbu-patient-16".getBytes(), "AES");

    public static String encrypt(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KEY);
            // URL_SAFE writes - and _ in place of + and /, so decrypt must decode with the same
            // flags.
            return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, KEY);
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.URL_SAFE | Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
