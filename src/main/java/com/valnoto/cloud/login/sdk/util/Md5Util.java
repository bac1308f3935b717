/*
 * Hashes the UTF-8 bytes of a text with MD5 and writes the 16-byte digest as hex.
 */
package com.valnoto.cloud.login.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text, as 32 lower-case hex digits.
 */
public class Md5Util {
    public static String md5(String text) throws NoSuchAlgorithmException {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder b = new StringBuilder(32);
        for (byte x : d) {
            // The mask turns each byte into an int from 0 to 255, printed as two digits: -1 gives
            // "ff" and 10 gives "0a".
            b.append(String.format("%02x", x & 0xff));
        }
        return b.toString();
    }
}
