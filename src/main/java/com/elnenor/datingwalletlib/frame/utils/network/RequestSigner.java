package com.elnenor.datingwalletlib.frame.utils.network;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a wallet request: the parameters sorted by name, joined as name=value pairs with "&",
 * then MD5 in lower-case hex. Empty values are left out; "sign" itself is never signed.
 */
public class RequestSigner {

    public static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
                if (e.getValue() == null || e.getValue().isEmpty() || "sign".equals(e.getKey())) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return md5(sb.toString());
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
