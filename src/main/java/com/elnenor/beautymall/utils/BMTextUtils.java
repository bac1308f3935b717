package com.elnenor.beautymall.utils;

import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Text checks and formats of the mall: money with two decimals, names without special
 * characters, and 15- and 18-digit ID card numbers.
 */
public final class BMTextUtils {

    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9·]+$");
    private static final Pattern ID_15 = Pattern.compile(
            "^\\d{8}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}$");
    private static final Pattern ID_18 = Pattern.compile(
            "^\\d{6}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$");
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private BMTextUtils() {
    }

    /** The amount with two decimals, e.g. 12.5 gives "12.50". */
    public static String formatDoubleMoney(double money) {
        return String.format(Locale.US, "%.2f", money);
    }

    /** Whether the name holds only Chinese characters, letters, digits and the middle dot. */
    public static boolean checkName(String name) {
        return name != null && NAME.matcher(name).matches();
    }

    /** Whether the text is a 15-digit ID card number with a valid month and day. */
    public static boolean is15ByteIdCard(String idCard) {
        return idCard != null && ID_15.matcher(idCard).matches();
    }

    /** Whether the text is an 18-character ID card number whose last character checks out. */
    public static boolean is18ByteIdCard(String idCard) {
        if (idCard == null || !ID_18.matcher(idCard).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES[sum % 11];
    }

    /** 两个字符串是否相同；两个都为空（null 或空串）也算相同 */
    public static boolean isEqule(String a, String b) {
        if (TextUtils.isEmpty(a) && TextUtils.isEmpty(b)) {
            return true;
        }
        return a != null && a.equals(b);
    }
}
