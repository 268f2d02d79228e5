package com.obvomex.util;

import java.security.MessageDigest;

/**
 * The one-way digest of the login and of each request's api_Token: SHA-256, lower-case hex.
 */
public class EncryptUtil {

    public static String encrypt(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
