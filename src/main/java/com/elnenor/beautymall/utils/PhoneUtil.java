/*
 * Validates mainland mobile numbers against one precompiled pattern, and copies text to the system
 * clipboard.
 */
package com.elnenor.beautymall.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 手机号的校验和文字的复制
 */
public class PhoneUtil {

    /** 中国大陆手机号：1 开头的 11 位数字，第二位 3 到 9 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isPhoneNum(String text, Context context) {
        // The text is trimmed before matching, so " 13800000000 " passes. Null or empty input
        // returns false without reaching the pattern.
        return !TextUtils.isEmpty(text) && MOBILE.matcher(text.trim()).matches();
    }

    /** 把文字放进剪贴板 */
    public static void copyText(Context context, CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The clip is labelled "text". If the clipboard service is unavailable, nothing is
            // copied and no error is raised.
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
