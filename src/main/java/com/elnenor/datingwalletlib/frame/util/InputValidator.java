package com.elnenor.datingwalletlib.frame.util;

import android.text.TextUtils;

/**
 * Checks of the real-name certification input: a Chinese or English name and a mainland ID card
 * number.
 */
public class InputValidator {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /** Two to fifteen Chinese characters, parts of a minority name joined by "·". */
    public static boolean isChineseName(String name) {
        return !TextUtils.isEmpty(name) && name.matches("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$")
                && name.length() >= 2 && name.length() <= 15;
    }

    /** Latin letters, words parted by single spaces or dots. */
    public static boolean isEnglishName(String name) {
        return !TextUtils.isEmpty(name) && name.matches("^[A-Za-z]+([ .·][A-Za-z]+)*$");
    }

    /** A 15-digit number, or 18 characters (the last may be X) whose check character is right. */
    public static boolean isIdCardNumber(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        if (id.matches("^\\d{15}$")) {
            return true;
        }
        if (!id.matches("^\\d{17}[\\dXx]$")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK[sum % 11];
    }
}
