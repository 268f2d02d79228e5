/*
 * Checks phone numbers and plain decimal numbers, and provides small text helpers for forms:
 * upper-casing without blanks, URL encoding, joining and random strings.
 */
package com.obvomex.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Checks and small text helpers for phone numbers, ID numbers and form values.
 */
public class PhoneValidator {

    /**
     * A 1, then a digit from 3 to 9, then nine more digits: eleven digits in all, and matches()
     * needs the whole text to fit.
     */
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");
    /**
     * Digits with an optional fraction: "12" and "3.5" pass, but "-1", ".5" and "5." fail.
     */
    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");
    private static final String RANDOM_CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";

    /** An eleven-digit mainland mobile number. */
    public static boolean isValidPhone(String phone) {
        // Blanks around the number are trimmed first; a number whose second digit is 2 fails.
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    /** Upper-case, without blanks: an ID number's check letter is an x or an X. */
    public static String normalize(String text) {
        // Removes every whitespace character, so "11 0x" becomes "110X".
        return text == null ? null : text.replaceAll("\\s", "").toUpperCase();
    }

    public static String encodeValue(String value) {
        if (value == null) {
            return "";
        }
        try {
            // Form encoding, so a space becomes + and a non-ASCII character becomes %-escaped
            // UTF-8 bytes.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static String join(String separator, List<String> parts) {
        StringBuilder sb = new StringBuilder();
        // With "," and [a, b, c] this gives "a,b,c"; an empty list gives "".
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(parts.get(i));
        }
        return sb.toString();
    }

    /** A non-negative decimal number. */
    public static boolean isNumber(String text) {
        return text != null && NUMBER.matcher(text.trim()).matches();
    }

    /**
     * Digits and lower-case letters; a length of 0 or less gives "".
     */
    public static String randomString(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }
}
