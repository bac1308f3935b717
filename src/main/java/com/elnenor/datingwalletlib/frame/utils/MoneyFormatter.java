package com.elnenor.datingwalletlib.frame.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Formats money amounts in yuan with two decimals.
 */
public class MoneyFormatter {

    public static String format(double amount) {
        return new BigDecimal(String.valueOf(amount)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
