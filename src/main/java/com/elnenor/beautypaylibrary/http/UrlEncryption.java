/*
 * Builds request signatures. The parameter map is sorted by key, joined as key=value pairs with
 * '&' and percent-encoded. That string is signed with HMAC-SHA256 under a fixed key, and the
 * Base64 result is percent-encoded again. getUrl and getUrlAli differ only in the join step:
 * getUrl trims each key and getUrlAli does not. Both use the one-argument URLEncoder.encode, which
 * encodes with the platform's default charset.
 */
package com.elnenor.beautypaylibrary.http;

import android.util.Base64;
import android.util.Log;

import com.elnenor.beautypaylibrary.utils.Logger;

import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class UrlEncryption {
    private final static String TAG = "UrlEncryption";
    /**
     * HMAC key used by both signing paths.
     */
    private static final String key = "YOUR_SIGN_KEY";

    /**
     * @return url的签名
     * @content 默认访问接口添加该方法生成签名
     */

    public static String getUrl(Map<String, String> treeMap) {

        String url = getUrlEncode(treeMap);
        // Base64 text can contain '+', '/' and '=', which this second encoding turns into %2B, %2F
        // and %3D.
        String urlEncodeUrl = URLEncoder.encode(HMACSHA256(url.getBytes(), key.getBytes())).trim();
        Log.i("sign", "sign" + urlEncodeUrl);
        return urlEncodeUrl;
    }

    /**
     * @return url的签名
     * @content 针对支付宝添加该方法生成签名
     */

    public static String getUrlAli(Map<String, String> treeMap) {

        String url = getAliUrlEncode(treeMap);
        Log.d("双节棍", "urlEncodeUrl = " + url);
        // Same signing step as getUrl; the only difference is the untrimmed keys from
        // getAliUrlEncode.
        String urlEncodeUrl2 = URLEncoder.encode(HMACSHA256(url.getBytes(), key.getBytes())).trim();
        return urlEncodeUrl2;
    }

    /**
     * @param treeMap
     * @return 排序后得String
     */

    public static String getUrlEncode(Map<String, String> treeMap) {
        // sortMapByKey returns null for a null or empty map, so such input throws
        // NullPointerException at the loop.
        Map<String, String> map = sortMapByKey(treeMap);
        StringBuilder stringBuilder = new StringBuilder();
        for (String str : map.keySet()) {
            stringBuilder.append(str.trim());
            stringBuilder.append("=");
            // Values are read from the original map; a null value is appended as the text null.
            stringBuilder.append(treeMap.get(str));
            stringBuilder.append("&");
        }
        String subString = stringBuilder.toString();
        // Drops the trailing '&'; for example, {tradeNo=A1, timestamp=5} becomes
        // timestamp=5&tradeNo=A1.
        subString = subString.substring(0, subString.length() - 1);

        Logger.i(TAG, "getUrlEncode: subString = " + subString);
        // URLEncoder produces form encoding, and the replaces change three characters: space ('+')
        // becomes %20, '*' becomes %2A and %7E returns to '~'. For example, "a b=c" becomes
        // a%20b%3Dc, while a literal '+' is already %2B and stays unchanged.
        String urlEncode = URLEncoder.encode(subString).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        return urlEncode;
    }

    /**
     * @param treeMap
     * @return 针对支付宝 排序后得String
     */

    public static String getAliUrlEncode(Map<String, String> treeMap) {
        Map<String, String> map = sortMapByKey(treeMap);
        StringBuilder stringBuilder = new StringBuilder();
        for (String str : map.keySet()) {
            // Unlike getUrlEncode, keys are appended untrimmed, so a key with surrounding spaces
            // signs differently here.
            stringBuilder.append(str);
            stringBuilder.append("=");
            stringBuilder.append(treeMap.get(str));
            stringBuilder.append("&");
        }
        String subString = stringBuilder.toString();
        subString = subString.substring(0, subString.length() - 1);

        Logger.i(TAG, "getAliUrlEncode: 请求参数 = " + subString);
        String urlEncode = URLEncoder.encode(subString).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        return urlEncode;
    }

    /**
     * @param text
     * @param key
     * @return
     * @description sign生成
     */

    public static String HMACSHA256(byte[] text, byte[] key) {
        // Base64.DEFAULT ends with a newline that trim removes; a 32-byte HMAC encodes to 44
        // characters, under the 76-character wrap, so there is no inner line break. On
        // NoSuchAlgorithmException or InvalidKeyException the trace is printed and null is
        // returned.
        try {
            SecretKeySpec signingKey = new SecretKeySpec(key, "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(text);
            String encoded = Base64.encodeToString(rawHmac, Base64.DEFAULT).trim();
            return encoded;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 使用 Map按key进行排序
     *
     * @param map
     * @return
     */
    public static Map<String, String> sortMapByKey(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }

        // String.compareTo orders keys by UTF-16 code units, so uppercase sorts before lowercase.
        // The Alipay keys come out as appChannel, paymentSystem, resultInfo, resultMemo,
        // resultStatus, timestamp. A null key would throw in compareTo.
        Map<String, String> sortMap = new TreeMap<String, String>(
                new MapKeyComparator());

        sortMap.putAll(map);

        return sortMap;
    }

    /**
     * Natural String order, the same order a TreeMap uses with no comparator.
     */
    public static class MapKeyComparator implements Comparator<String> {

        @Override
        public int compare(String str1, String str2) {

            return str1.compareTo(str2);
        }
    }
}
