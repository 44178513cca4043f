/*
 * Small stateless string helpers: emptiness checks, null-safe equality, an MD5 hex digest, UTF-8
 * URL encoding and deflate compression into a byte array.
 */
package com.zenvitec.buzzcore.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.Deflater;

public class StringUtils {

    public static boolean isEmpty(CharSequence cs) {
        // The literal text "null" counts as empty, as does null itself. A CharSequence that is not
        // a String, such as a StringBuilder holding "", does not equal "", so it is not empty.
        return cs == null || cs.equals("") || cs.equals("null");
    }

    public static boolean isNotEmpty(CharSequence cs) {
        return cs != null && !"".equals(cs) && !"null".equals(cs);
    }

    public static boolean isBlank(String string) {
        // Whitespace-only strings are blank, but "null" is only caught untrimmed, so " null " is
        // not blank.
        return string == null || string.trim().equals("") || string.equals("null");
    }

    public static boolean equals(String s1, String s2) {
        // The reference check comes first, so two nulls are equal; one null against a non-null
        // value is unequal.
        if (s1 == s2) {
            return true;
        }
        if (s1 == null || s2 == null) {
            return false;
        }
        return s1.equals(s2);
    }

    public static boolean areEqualStrings(String one, String two) {
        if (one == two) {
            return true;
        }
        else if (one == null || two == null) {
            return false;
        }
        else {
            return one.equals(two);
        }
    }

    public static String md5HashString(String src) {

        String rtn_hash = null;
        try {
            MessageDigest algorithm = null;
            algorithm = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            algorithm.update(src.getBytes());
            byte messageDigest[] = algorithm.digest();

            StringBuffer hexString = new StringBuffer();
            for(int i = 0; i < messageDigest.length; i++) {
                // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1,
                // which zero-pads each byte. For example, 0x0A gives "10a" and then "0a", so the
                // 16 digest bytes become 32 characters.
                hexString.append(Integer.toString((messageDigest[i] & 0xFF) + 0x100, 16).substring(1));
            }

            rtn_hash = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // The result is null only when the MD5 algorithm is unavailable.
        return rtn_hash;
    }

    public static String urlEncode(String str) {
        try {
            // URLEncoder uses form encoding, so a space becomes '+' rather than %20.
            return URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }
    static byte[] deflate(String source) {
        byte[] sourceBytes = source.getBytes();
        Deflater deflater = new Deflater();
        deflater.setInput(sourceBytes);
        deflater.finish();
        // The input length is only the starting capacity; the stream grows if the compressed data
        // turns out larger.
        ByteArrayOutputStream result = new ByteArrayOutputStream(sourceBytes.length);
        byte[] buf = new byte[1024];
        // finish() is called before the loop, so deflate keeps draining 1024-byte chunks until all
        // compressed output, including the end of the stream, has been written.
        while(!deflater.finished()) {
            int byteCount = deflater.deflate(buf);
            result.write(buf, 0, byteCount);
        }
        try {
            result.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return result.toByteArray();
    }
}
