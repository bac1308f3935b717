/*
 * Gathers string keys for passing values between pages and for cached values, three credit-record
 * type names, and a few mutable static flags shared across pages.
 */
package com.elnenor.beautymall.constant;

/**
 * 商城页面间传值的 key、缓存 key 和共享的状态
 */
public class KeyConstant {

    // Intent / Bundle 的 key
    public static final String KEY_BM_2TAOBAO = "key_bm_2taobao";
    /**
     * Keys match by exact string, so the sender and the receiver must both use these constants.
     */
    public static final String CONFIRMCODE = "confirmcode";
    public static final String MY_INTEGRATION = "my_integration";
    public static final String REMIND_TEXT = "remind_text";
    public static final String REMIND_VERSION = "remind_version";
    public static final String RESULT_JUMP = "result_jump";
    public static final String POSITION = "position";
    public static final String TAGS_TYPE = "tags_type";
    public static final String CUSTOMIZE = "customize";
    public static final String CUSTOMIZE_TYPE = "customizeType";
    public static final String PAGETITLE = "pageTitle";
    public static final String LIST = "LIST";

    // SharedPreferences 的 key
    public static final String CACHE_REMINDVERSION = "cache_remindversion";
    public static final String INTEGRATIONREMINDVERSION = "integration_remindversion";

    // 积分明细的类型：收入、支出、过期
    public static final String CREDITTYPE_INCOME = "income";
    public static final String CREDITTYPE_DEFRAY = "defray";
    public static final String CREDITTYPE_EXPIRE = "expire";

    // 共享状态
    public static boolean isFromWeb = false;
    /**
     * These statics are plain mutable fields. Any class may write them, they keep their value for
     * the life of the process, and nothing guards them across threads.
     */
    public static boolean ISFROMINTEGRATION = false;
    public static boolean FLASH_SALE_IS_TIME_OUT = false;
    public static int NOW_FLASH_SALE_PAGE_SIZE = 0;
}
