package com.elnenor.datingwalletlib.coupon.utils;

import java.math.BigDecimal;

/**
 * Amounts of coupons as shown: trailing zeros and a trailing point dropped ("10.50" -> "10.5",
 * "20.0" -> "20"); text that is not a number is shown as it is.
 */
public class AmountUtils {

    public static String format(String amount) {
        if (amount == null || amount.trim().isEmpty()) {
            return "";
        }
        try {
            BigDecimal value = new BigDecimal(amount.trim()).stripTrailingZeros();
            return value.scale() < 0 ? value.setScale(0).toPlainString() : value.toPlainString();
        } catch (NumberFormatException e) {
            return amount;
        }
    }

    public static String formatAmount(String amount) {
        return format(amount);
    }
}
