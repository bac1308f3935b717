package com.valnoto.cloud.login.sdk.util;

/**
 * Text of a result as a log field: one line, at most MAX characters.
 */
public class StringUtils {
    public static final int MAX = 1000;

    public static String sanitize(String text) {
        if (text == null) {
            return "";
        }
        String s = text.replace('\r', ' ').replace('\n', ' ').trim();
        return s.length() > MAX ? s.substring(0, MAX) : s;
    }
}
