/*
 * Returns lowercase hex digests of a string for MD5, SHA-1 or SHA-256. All three go through one
 * helper, which returns null for null input or for an algorithm that is not available.
 */
package com.zenvitec.buzzscreen.sdk.feed.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Hasher {
    private static final String MD5 = "MD5";
    private static final String SHA1 = "SHA-1";
    private static final String SHA256 = "SHA-256";

    public static String sha1(String input) {
        return digest2(input, SHA1);
    }

    public static String sha256(String input) {
        return digest2(input, SHA256);
    }

    public static String md5(String input) {
        return digest2(input, MD5);
    }

    private static String digest2(String input, String alg) {
        if (input == null) return null;
        try {
            MessageDigest e = MessageDigest.getInstance(alg);
            byte[] messageDigest = e.digest(input.getBytes());
            BigInteger number = new BigInteger(1, messageDigest);
            // Pads the output to two hex digits per byte so that leading zero bytes are kept:
            // MD5's 16 bytes give the format %032x, and SHA-256's 32 bytes give %064x.
            return String.format("%0" + (messageDigest.length << 1) + "x", new Object[]{number});
        } catch (NoSuchAlgorithmException ignored) {
            return null;
        }
    }
}
