package com.elnenor.datingwalletlib.wallet.config;

import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;

/**
 * The wallet addresses its pages request, under the names they read; each one is the
 * WalletHttpConstant address of the same service, taken when this class is first read.
 */
public class ApiConfig {

    public static boolean isDebug = WalletHttpConstant.isdebug;

    public static boolean debugMode = WalletHttpConstant.isdebug;

    public static String BILL_DETAIL_URL = WalletHttpConstant.WALLET_BILL_DETAIL;

    public static String HELP_TEXT_URL = WalletHttpConstant.WALLET_HELPTEXT;

    public static String HELP_TEXT_DETAIL_URL = WalletHttpConstant.WALLET_HELP_TEXT_DETIAL;

    public static String WITHDRAW_ACCOUNT_URL = WalletHttpConstant.WALLET_IS_BIND_ACCOUNT;

    public static String verificationCodeUrl = WalletHttpConstant.WALLET_GET_PHONE_CODE;

    public static String confirmVerificationCodeUrl = WalletHttpConstant.WALLET_VERTIFY_PHONE_CODE;
}
