/*
 * Checks a payment channel name against the three supported ones, ignoring case; a null or unknown
 * name gives false.
 */
package com.elnenor.beautymall.constant;

/**
 * 本应用支持的第三方支付渠道
 */
public class PayWayList {

    private static final String[] PAY_WAYS = {"ALIPAY", "WEICHATPAY", "NETPAY"};

    /** 服务端下发的支付渠道名是否受支持（不区分大小写） */
    public static boolean mapPayWayList(String key) {
        for (String way : PAY_WAYS) {
            if (way.equalsIgnoreCase(key)) {
                return true;
            }
        }
        return false;
    }
}
