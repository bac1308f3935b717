/*
 * Signs request parameters. join sorts the map by key through a TreeMap and writes key=value pairs
 * separated by &, and md5 hashes that string's UTF-8 bytes into lowercase hex digits. Both public
 * methods return the same signature, and the result does not depend on the iteration order of the
 * map passed in.
 */
package com.elnenor.beautymall.utils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：参数按 key 排序后拼成 key=value&key=value，再取 MD5（小写十六进制）
 */
public class UrlEncryption {

    public static String getUrl(Map<String, ?> params) {
        return md5(join(params));
    }

    /** 支付接口的签名，规则与 getUrl 相同 */
    public static String getUrlAli(Map<String, ?> params) {
        return getUrl(params);
    }

    private static String join(Map<String, ?> params) {
        StringBuilder builder = new StringBuilder();
        // A null map signs an empty string rather than failing.
        if (params == null) {
            return "";
        }
        // TreeMap orders keys by case-sensitive String order, so uppercase keys come before
        // lowercase ones. A null key throws NullPointerException, and null values are written as
        // "null". For example, {b=2, a=1} becomes "a=1&b=2".
        for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(params).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking maps each signed byte to 0..255 so it prints as exactly two digits; for
                // example, byte -1 becomes "ff" and byte 10 becomes "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            BLog.e("UrlEncryption", "md5: " + e);
            return "";
        }
    }
}
