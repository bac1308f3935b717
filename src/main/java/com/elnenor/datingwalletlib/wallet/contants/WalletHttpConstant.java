/*
 * Builds the wallet, coupon, credit and recommendation endpoint URLs by joining a base to fixed
 * service paths, and keeps them in mutable static fields that request code reads. Each base first
 * comes from the production value passed through StubHost.baseUrl with the "/wallet" key. setModel
 * later chooses the debug or production bases, passes them through the same call and rebuilds
 * every endpoint from them. The static block runs last in class initialisation and calls
 * setModel(false) when StubHost.baseUrl yields a value for "/wallet" with a null fallback.
 * Endpoint strings are plain copies, so a value read before a later setModel call keeps the old
 * base.
 */
package com.elnenor.datingwalletlib.wallet.contants;

import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;

import cn.garmevio.system.StubHost;

public class WalletHttpConstant {
    /**
     * Debug bases, chosen only when setModel receives true.
     */
    public static String BASE_WALLET_URL_DEBUG = "http://203.0.113.10:443"; // dev
    public static String BASE_COUPON_URL_DEBUG = "http://203.0.113.10:22001"; // dev

    /**
     * Production bases: the first source of the active bases, and the ones that setModel(false)
     * selects.
     */
    public static String BASE_WALLET_URL_NORMAL = "https://account.example";
    public static String BASE_COUPON_URL_NORMAL = "https://credit.openapi.example";

    public static String BASE_WALLET_RECOMMEND_URL_DEBUG = "http://203.0.113.10:26001"; // dev
    public static String BASE_WALLET_RECOMMEND_URL_NORMAL = "https://topic.openapi.example";

    /**
     * The active bases start at the production values (the stand-in server's when "stub.server" is
     * set). Only setModel switches them, and all
     * endpoints below are first built from these production bases during class initialisation.
     */
    public static String BASE_WALLET_URL = StubHost.baseUrl("/wallet", BASE_WALLET_URL_NORMAL);
    /**
     * The coupon and recommendation bases are resolved with the same "/wallet" key as the wallet
     * base, not with a key for each service.
     */
    public static String BASE_COUPON_URL = StubHost.baseUrl("/wallet", BASE_COUPON_URL_NORMAL);
    public static String BASE_WALLET_RECOMMEND_URL = StubHost.baseUrl("/wallet", BASE_WALLET_RECOMMEND_URL_NORMAL);

    /**
     * Mirrors the last argument given to setModel; it stays false until setModel runs.
     */
    public static boolean isdebug;
    // 优惠券
    public static String WALLET_CONPOUS_COUNT = BASE_COUPON_URL + "/services/coupon/cash/findCouponNumInCash";
    public static String WALLET_COUPON_LIST = BASE_COUPON_URL + "/services/coupon/cash/findCouponListInCash";
    public static String WALLET_COUPON_LIST_DELETE = BASE_COUPON_URL + "/services/coupon/cash/deleteCouponListInCash";
    public static String WALLET_COUPON_CONVERT = BASE_COUPON_URL + "/services/coupon/receiveCoupon";
    public static String WALLET_COUPON_RULE_PAGE = BASE_COUPON_URL + "/services/coupon/agreement";

    // 账号服务系列链接
    public static String WALLET_AGREEMENT = BASE_WALLET_URL + "/services/wallet/agreement";
    public static String WALLET_IS_BIND_PHONE = BASE_WALLET_URL + "/services/account/transactionPassword/checkBindPhone";
    public static String WALLET_IS_BIND_ACCOUNT = BASE_WALLET_URL + "/services/wallet/withdrawAccount/find";
    public static String WALLET_REMAIN_MONEY = BASE_WALLET_URL + "/services/wallet/balance";//钱包余额
    public static String WALLET_WITHDRAW_RULES = BASE_WALLET_URL + "/services/wallet/getWithdrawRule";//获取提现规则
    public static String WALLET_WITHDRAW = BASE_WALLET_URL + "/services/wallet/withdraw";//提现
    public static String WALLET_CREATE_ACCOUNT = BASE_WALLET_URL + "/services/wallet/withdrawAccount/create";//添加提现账号
    public static String WALLET_DELETE_ACCOUNT = BASE_WALLET_URL + "/services/wallet/withdrawAccount/delete";//删除提现账号
    public static String WALLET_BILL_DETAIL = BASE_WALLET_URL + "/services/wallet/traceDetail"; //账单详情
    public static String WALLET_BILL = BASE_WALLET_URL + "/services/wallet/pageTrace";//账单
    public static String WALLET_GET_PHONE_CODE = BASE_WALLET_URL + "/services/account/transactionPassword/sendVerifyCode";//手机获取验证码
    public static String WALLET_VERTIFY_PHONE_CODE = BASE_WALLET_URL + "/services/account/transactionPassword/validateVerifyCode";//手机验证验证码是否正确
    public static String WALLET_PAY_PASSWORD = BASE_WALLET_URL + "/services/account/transactionPassword/changePassword";//设置/找回/修改交易密码
    public static String WALLET_HOME_SHOW = BASE_WALLET_URL + "/services/wallet/show";  //钱包首页展示
    /**
     * The one endpoint built on the recommendation base instead of the wallet base.
     */
    public static String WALLET_HOME_BITMAP = BASE_WALLET_RECOMMEND_URL + "/services/topic/creditRecommendList";
    public static String WALLET_SETTING = BASE_WALLET_URL + "/services/wallet/walletSettings"; //获取钱包支付设置项
    public static String WALLET_HELPTEXT = BASE_WALLET_URL + "/services/wallet/agreementList";  //帮助列表
    public static String WALLET_HELP_TEXT_DETIAL = BASE_WALLET_URL + "/services/wallet/helpInfo"; //帮助页面

    public static String DW_BUDS_RECHARGING_HOME = BASE_WALLET_URL + "/services/socialpay/trade/socialRecharge";// 充值界面的协议
    public static String DW_BUDS_RECHARGING_ORDER_CREATE = BASE_WALLET_URL + "/services/socialpay/trade/order"; // 服务器端创建订单
    public static String DW_BUDS_RECHARGING_REQ_SECRET_SIGN_PAY = BASE_WALLET_URL + "/services/socialpay/trade/deposit"; // 充值请求
    /**
     * Same path and base as WALLET_BILL, so the two fields hold equal URLs after initialisation
     * and after each setModel call.
     */
    public static String DW_BUDS_EARNINGS_BILL_BOTH = BASE_WALLET_URL + "/services/wallet/pageTrace";// 账单
    public static String DW_BUDS_EARNINGS_HOME = BASE_WALLET_URL + "/services/wallet/earnings"; // 服务器收益查询
    public static String DW_BUDS_EARNINGS_WITHDRAW = BASE_WALLET_URL + "/services/socialpay/trade/withdraw"; // 收益提现
    public static String DW_BUDS_BUDS_RECHARING_INSTRUCTION = BASE_WALLET_URL + "/services/socialpay/trade/instructions"; // 充值说明以及充值比例
    public static String DW_BUDS_BILL_INCOME = BASE_WALLET_URL + "/services/wallet/virtualMoney/inCome"; // 零花-收益
    public static String DW_BUDS_BILL_OUTPUT = BASE_WALLET_URL + "/services/wallet/virtualMoney/outPut"; // 零花-支出

    public static String DW_BUDS_RECHARGING_FAILED = BASE_WALLET_URL + "/services/socialpay/trade/abandonDeposit";

    // 积分

    public static String WALLET_INTEGRATION = BASE_COUPON_URL + "/services/credit/inner/getUserCreditWithRanking";// 用户信息
    /**
     * Credit endpoints share the coupon base rather than the wallet base, so they switch along
     * with BASE_COUPON_URL.
     */
    public static String WALLET_INTEGRATION_CLASS = BASE_COUPON_URL + "/services/credit/inner/getUserCreditLogByDays";
    public static String WALLET_INTEGRATION_RULE = BASE_COUPON_URL + "/services/credit/inner/creditRule";// 用户规则


    /**
     * Selects the base set, records the flag, then rebuilds all endpoint fields. The bases are
     * assigned first because every rebuild line reads them. Any endpoint added above must also be
     * added here, or it keeps the base chosen at class initialisation. For example, setModel(true)
     * sets BASE_WALLET_URL to BASE_WALLET_URL_DEBUG passed through StubHost.baseUrl, and
     * WALLET_REMAIN_MONEY then becomes that result plus /services/wallet/balance.
     */
    public static void setModel(boolean isdebug) {


        // The debug or normal value is only a candidate; the StubHost.baseUrl pass below decides
        // the final base.
        BASE_WALLET_URL = isdebug ? BASE_WALLET_URL_DEBUG : BASE_WALLET_URL_NORMAL;
        BASE_COUPON_URL = isdebug ? BASE_COUPON_URL_DEBUG : BASE_COUPON_URL_NORMAL;
        BASE_WALLET_RECOMMEND_URL = isdebug ? BASE_WALLET_RECOMMEND_URL_DEBUG : BASE_WALLET_RECOMMEND_URL_NORMAL;
        // The "stub.server" setting points every wallet service at the stand-in server.
        BASE_WALLET_URL = StubHost.baseUrl("/wallet", BASE_WALLET_URL);
        BASE_COUPON_URL = StubHost.baseUrl("/wallet", BASE_COUPON_URL);
        BASE_WALLET_RECOMMEND_URL = StubHost.baseUrl("/wallet", BASE_WALLET_RECOMMEND_URL);
        // The same flag sets the shared Logger.isDebug field, so choosing debug endpoints also
        // changes Logger's debug setting.
        Logger.isDebug = isdebug;
        // Qualified with the class name because the parameter shadows the static field.
        WalletHttpConstant.isdebug = isdebug;


        // Rebuilt with the same paths as the declarations above, now on the newly chosen bases.
        WALLET_AGREEMENT = BASE_WALLET_URL + "/services/wallet/agreement";
        WALLET_IS_BIND_PHONE = BASE_WALLET_URL + "/services/account/transactionPassword/checkBindPhone";
        WALLET_IS_BIND_ACCOUNT = BASE_WALLET_URL + "/services/wallet/withdrawAccount/find";
        WALLET_REMAIN_MONEY = BASE_WALLET_URL + "/services/wallet/balance";//钱包余额
        WALLET_WITHDRAW_RULES = BASE_WALLET_URL + "/services/wallet/getWithdrawRule";//获取提现规则
        WALLET_WITHDRAW = BASE_WALLET_URL + "/services/wallet/withdraw";//提现
        WALLET_CREATE_ACCOUNT = BASE_WALLET_URL + "/services/wallet/withdrawAccount/create";//添加提现账号
        WALLET_DELETE_ACCOUNT = BASE_WALLET_URL + "/services/wallet/withdrawAccount/delete";//删除提现账号
        WALLET_BILL_DETAIL = BASE_WALLET_URL + "/services/wallet/traceDetail"; //账单详情
        WALLET_BILL = BASE_WALLET_URL + "/services/wallet/pageTrace";//账单
        WALLET_GET_PHONE_CODE = BASE_WALLET_URL + "/services/account/transactionPassword/sendVerifyCode";//手机获取验证码
        WALLET_VERTIFY_PHONE_CODE = BASE_WALLET_URL + "/services/account/transactionPassword/validateVerifyCode";//手机验证验证码是否正确
        WALLET_PAY_PASSWORD = BASE_WALLET_URL + "/services/account/transactionPassword/changePassword";//设置/找回/修改交易密码
        WALLET_HOME_SHOW = BASE_WALLET_URL + "/services/wallet/show";  //钱包首页展示
        WALLET_HOME_BITMAP = BASE_WALLET_RECOMMEND_URL + "/services/topic/creditRecommendList";
        WALLET_SETTING = BASE_WALLET_URL + "/services/wallet/walletSettings"; //获取钱包支付设置项
        WALLET_HELPTEXT = BASE_WALLET_URL + "/services/wallet/agreementList";  //帮助列表
        WALLET_HELP_TEXT_DETIAL = BASE_WALLET_URL + "/services/wallet/helpInfo"; //帮助页面

        // 优惠券
        WALLET_CONPOUS_COUNT = BASE_COUPON_URL + "/services/coupon/cash/findCouponNumInCash";
        WALLET_COUPON_LIST = BASE_COUPON_URL + "/services/coupon/cash/findCouponListInCash";
        WALLET_COUPON_LIST_DELETE = BASE_COUPON_URL + "/services/coupon/cash/deleteCouponListInCash";
        WALLET_COUPON_CONVERT = BASE_COUPON_URL + "/services/coupon/receiveCoupon";
        WALLET_COUPON_RULE_PAGE = BASE_COUPON_URL + "/services/coupon/agreement";

        DW_BUDS_RECHARGING_HOME = BASE_WALLET_URL + "/services/socialpay/trade/socialRecharge";// 充值界面的协议
        DW_BUDS_RECHARGING_ORDER_CREATE = BASE_WALLET_URL + "/services/socialpay/trade/order"; // 服务器端创建订单
        DW_BUDS_RECHARGING_REQ_SECRET_SIGN_PAY = BASE_WALLET_URL + "/services/socialpay/trade/deposit"; // 充值请求
        DW_BUDS_EARNINGS_BILL_BOTH = BASE_WALLET_URL + "/services/wallet/pageTrace";// 账单
        DW_BUDS_EARNINGS_HOME = BASE_WALLET_URL + "/services/wallet/earnings"; // 服务器收益查询
        DW_BUDS_EARNINGS_WITHDRAW = BASE_WALLET_URL + "/services/socialpay/trade/withdraw"; // 收益提现
        DW_BUDS_BUDS_RECHARING_INSTRUCTION = BASE_WALLET_URL + "/services/socialpay/trade/instructions"; // 充值说明以及充值比例
        DW_BUDS_BILL_INCOME = BASE_WALLET_URL + "/services/wallet/virtualMoney/inCome"; // 零花-收益
        DW_BUDS_BILL_OUTPUT = BASE_WALLET_URL + "/services/wallet/virtualMoney/outPut"; // 零花-支出
        DW_BUDS_RECHARGING_FAILED = BASE_WALLET_URL + "/services/socialpay/trade/abandonDeposit";

        // 积分
        WALLET_INTEGRATION = BASE_COUPON_URL + "/services/credit/inner/getUserCreditWithRanking";// 用户信息
        WALLET_INTEGRATION_CLASS = BASE_COUPON_URL + "/services/credit/inner/getUserCreditLogByDays";
        WALLET_INTEGRATION_RULE = BASE_COUPON_URL + "/services/credit/inner/creditRule";// 用户规则
    }

    static {
        // Static initialisers run in text order, so this runs after every field initialiser above,
        // and setModel(false) overwrites the endpoints already built with production-based ones.
        // When the lookup with a null fallback returns null, nothing is recomputed: the initial
        // values stay as built and isdebug stays false.
        if (StubHost.baseUrl("/wallet", null) != null) {
            setModel(false);
        }
    }
}
