package com.elnenor.socialitylib.util;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of request parameters: encode gives one line with no line breaks.
 */
public class Base64 {
    public static String encode(byte[] data) {
        return new String(android.util.Base64.encode(data, android.util.Base64.NO_WRAP), StandardCharsets.US_ASCII);
    }

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
