/*
 * Shared payment settings: server hosts and check endpoint paths, the request key name, the WeChat
 * app id and bank payment URLs, plus two mutable fields that BeautyPaySdkConfig writes.
 */
package com.elnenor.beautypaylibrary;

public class BeautyPayConstant {

    public static String host = "http://account.example";
    public static String debugHost = "http://203.0.113.1:443";

    public static final String signTheCheck = "/services/socialpay/trade/payNotify4Alipay";
    public static final String signTheCheckWechat = "/services/socialpay/trade/payNotify4Weichatpay";

    public static final String SIGNED_PARAM = "signedParam";
    public static final String APP_ID = "WECHAT_APP_ID_PLACEHOLDER";

    // 测试:
    public static String sDebugNetPayUrl = "http://203.0.113.2:801/NetPayment/BaseHttp.dll?MB_EUserPay";
    // 正式:
    public static String sNetPayUrl = "https://netpay.cmbchina.com/netpayment/BaseHttp.dll?MB_EUserPay";


    /**
     * These two fields stay false and null until a BeautyPaySdkConfig is built.
     */
    public static boolean debugModel = false;

    public static String appSourceCode = null;
}
