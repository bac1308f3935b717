/*
 * Parses install commands carried in a URI. parseUriQuery accepts a URI only when its scheme and
 * host match the expected ones, ignoring case, and splits its still-encoded query into a key/value
 * map. OpenApp.of then turns that map into flags and strings, percent-decoding only ourl and durl.
 * The two are meant to be chained: a null map from parseUriQuery gives a null OpenApp.
 */
package com.elnenor.admasterlibs.install;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 *<p>安装指令解析</p>
 * 包含URI协议的地址，由协议部分、HOST部分和参数部分组成
 */

public class ApkCmdParser {

    /**
     * Decodes u with charset c; an unknown charset or a malformed escape such as "%zz" yields ""
     * instead of throwing.
     */
    static String urlDecode(final String u, String c) {
        try {
            return URLDecoder.decode(u, c);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 解析URI查询参数部分
     *
     * @param context 上下文
     * @param s       URI协议部分（例如：https）
     * @param ho      URI Host部分
     * @param u       URI
     * @return 参数列表
     */
    @Nullable
    public static HashMap<String, String> parseUriQuery(final Context context, @NonNull String s, @NonNull String ho, @NonNull String u) {
        // An empty argument, a scheme or host mismatch, or any parse error returns null; a
        // matching URI with no query returns an empty map.
        if (!TextUtils.isEmpty(u) && !TextUtils.isEmpty(s) && !TextUtils.isEmpty(ho)) {
            try {
                Uri uri = Uri.parse(u);
                // 跟传进来的协议，HOST一致时，解析参数部分
                if (s.equalsIgnoreCase(uri.getScheme()) && ho.equalsIgnoreCase(uri.getHost())) {
                    String eQuery = uri.getEncodedQuery();
                    final HashMap<String, String> params = new HashMap<String, String>();
                    if (eQuery != null) {
                        // Values keep their percent escapes here. A piece must split into exactly
                        // two parts: "a=b=c" gives 3 and "a=" gives 1, so both are dropped, and a
                        // repeated key keeps its last value.
                        String[] spParams = eQuery.split("&");
                        for (String spParam : spParams) {
                            String[] pm = spParam.split("=");
                            if (pm.length == 2) {
                                params.put(pm[0], pm[1]);
                            }
                        }
                    }
                    return params;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return null;
    }

    /**
     * URI openapp指令定义
     */
    public static class OpenApp implements Serializable {
        public boolean auto = false;          // 自动安装
        public boolean newTask = false;      // 新任务
        public boolean advert = false;       // 是否广告指令
        public String md5 = "";              // apk md5值
        public String pkgname = "";          // 包名
        public String ourl = "";             // 网页地址
        public String durl = "";             // apk 下载地址

        /**
         * 解析URI openapp指令参数
         *
         * @param p 参数列表
         * @return OpenApp实例
         */
        @Nullable
        public static OpenApp of(@Nullable final HashMap<String, String> p) {
            if (p == null) {
                return null;
            }
            OpenApp openApp = new OpenApp();
            String auto = p.get("auto");
            // Only a case-insensitive "true" sets a flag; a missing or other value leaves it
            // false.
            if (!TextUtils.isEmpty(auto) && Boolean.TRUE.toString().equalsIgnoreCase(auto)) {
                openApp.auto = true;
            }
            String newTask = p.get("newtask");
            if (!TextUtils.isEmpty(newTask) && Boolean.TRUE.toString().equalsIgnoreCase(newTask)) {
                openApp.newTask = true;
            }
            String advert = p.get("advert");
            if (!TextUtils.isEmpty(advert) && Boolean.TRUE.toString().equalsIgnoreCase(advert)) {
                openApp.advert = true;
            }
            // md5 and pkgname are taken as-is and become null when their key is absent, replacing
            // the "" defaults, whereas ourl and durl fall back to "".
            openApp.md5 = p.get("md5");
            openApp.pkgname = p.get("pkgname");
            // Decoded here because parseUriQuery left the values encoded; a decode failure gives
            // "".
            openApp.ourl = p.containsKey("ourl") ? urlDecode(p.get("ourl"), "UTF-8") : "";
            openApp.durl = p.containsKey("durl") ? urlDecode(p.get("durl"), "UTF-8") : "";
            return openApp;
        }
    }
}
