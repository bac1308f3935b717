/*
 * Holds the string keys that wallet code uses for bundle extras and request parameters, plus one
 * mutable channel field.
 */
package com.elnenor.datingwalletlib.wallet.contants;

public class WalletKeyConstant {
    /**
     * The only non-final field here: it is null until other code assigns it, and all readers share
     * it.
     */
    public static String appNameChannel;
    public static final String DATE_WALLET_PASSWORD = "DateWalletPassWord";
    public static final String DATE_WALLET_NAME = "DateWalletName";
    public static final String KEY_BUNDLE_WALLET = "data";
    public static final String IS_START = "isStart";
    public static final String KEY_FLOWER_BUS_TO_REMAIN = "flower_to_remain";
    public static final String PAGE = "page";
    public static final String SIZE_KEY = "size";
    /**
     * SIGN_KEY and POST_SIGN hold the same "sign" text, just as NAME_KEY and POST_NAME share
     * "name", so either constant of a pair produces the same parameter name.
     */
    public static final String SIGN_KEY = "sign";
   public static final String NAME_KEY = "name";
    public static final String TYPE_KEY = "type";
    public static final String PHONE = "phone";
    public static final String TIMESTAMP = "timestamp";
    public static final String BALANCE = "balance"; //余额
    //post参数
    public static final String POST_USERID = "userId";//用户ID号
    public static final String POST_APPNAME = "appName";
    public static final String POST_APPVERSION = "appVersion";//安卓App版本名
    public static final String POST_MODEL = "model";//安卓手机型号
    public static final String POST_PASSWORD = "password";//钱包密码
    public static final String POST_NAME = "name";//姓名
    public static final String POST_WITHDRAWACCOUNT = "withdrawAccount";//微信、支付宝账号
    public static final String POST_VERSIONCODE = "versionCode";//安卓版本号
    /**
     * POST_APPCHANNEL and APP_CHANNEL are both "appChannel", and POST_USERID matches userId below,
     * so each pair names one parameter.
     */
    public static final String POST_APPCHANNEL = "appChannel";//安卓手机渠道
    public static final String POST_WITHDRAWTYPE = "withdrawType";//1:支付宝;2:微信
    public static final String POST_ID = "id";//绑定过的账号 ID
    public static final String POST_CHANGECREDITTYPE = "changeCreditType";//1使用优惠券，为后期 2 货币（）转换预留字段
    public static final String POST_COUNT = "count";
    public static final String POST_WITHDRAWUSERNAME = "withdrawUserName";//提现人名字
    public static final String POST_SIGN = "sign";
    public static final String POST_VERIFYCODE = "verifyCode";
    public static final String POST_CHANNEL = "channel";
    public static final String POST_CODE = "code";
    public static final String WITHDRAW_MONEY = "withdrawMoney";
    public static final String GAUSS_PICTURE = "background";
    public static final String INTER_LINK = "AdvertiseUrl";

    // 充值post参数
    public static final String PRODUCT_LIST = "productList";
    public static final String THIRD_AMOUNT = "thirdAmount";
    public static final String PAYMENT_SYSTEM = "paymentSystem";
    /**
     * Plural "timestamps", a different key from TIMESTAMP's "timestamp", so the two are not
     * interchangeable.
     */
    public static final String TIMESTAMPS = "timestamps";
    public static final String ORDER_ID = "orderId";
    public static final String SUBJECT = "subject";
    public static final String APP_CHANNEL = "appChannel";
    // 优惠券
    public static final String userId = "userId";
    public static final String COUPON_IDS = "ids";
    public static final String POSY_LENGTH = "length";
    public static final String appSystem = "appSystem";
    public static final String android = "android";
    /**
     * Stored as the String "2", not a number, so comparisons with it must use string equality.
     */
    public static final String dw_android = "2";
}
