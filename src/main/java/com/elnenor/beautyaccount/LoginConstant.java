/*
 * Holds the account service's endpoint URLs and shared login settings as static fields, so each
 * caller reads one copy for the whole process. At class load the URL fields are built from the
 * production base. setFullUrl later rebuilds them from the dev or production base, choosing
 * endpoint variants by csVersion. csVersion is read only inside setFullUrl, so it has to be set
 * before that call; changing it afterwards leaves the URLs as they were. Every base URL passes
 * through stubOr, so StubHost is consulted both at load time and on each setFullUrl call.
 */
package com.elnenor.beautyaccount;

import android.content.Context;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

import cn.garmevio.system.StubHost;

public class LoginConstant {
    /**
     * Chosen by setFullUrl only when its isDebug argument is true.
     */
    public static final String BASE_URL_DEV = "http://dev.account.example/services";

    /**
     * Used for the load-time defaults and whenever setFullUrl gets isDebug false.
     */
    public static final String BASE_URL_PROD = "https://api.account.example/services";
    /**
     * The URL fields below read this in their own initializers, and static fields initialize in
     * textual order, so this declaration has to stay above them.
     */
    public static String loginBaseUrl = stubOr(BASE_URL_PROD);

    /** The stand-in server, when one runs (tests, the run command), takes the place of the hosts. */
    private static String stubOr(String base) {
        // The path "/account" and the chosen host go to StubHost.baseUrl, and whatever it returns
        // becomes the base that every endpoint below is appended to.
        return StubHost.baseUrl("/account", base);
    }

    /**
     * Starts as an empty JSON object shared by the whole process; no method in this class reads or
     * writes it.
     */
    public static JSONObject requestCtx = new JSONObject();

    //CS跳转到login时的版本号
    public static float csVersion = 2.0f;

    /**
     * Picks the base first, then records the app version, then reassigns every endpoint field, so
     * all URLs share one host after a successful call.
     */
    public static void setFullUrl(String appVersion, boolean isDebug) {
        // The host is replaced before the version is parsed, so if parsing below throws,
        // loginBaseUrl already points at the new host while the endpoint fields still hold the old
        // one.
        loginBaseUrl = stubOr(isDebug ? BASE_URL_DEV : BASE_URL_PROD);
        // Dots are stripped and the rest parsed as an int, for example "5.2.1" becomes 521; a null
        // appVersion throws NullPointerException and any non-digit left over, as in "5.2.1-beta",
        // throws NumberFormatException.
        INT_VERSION = Integer.valueOf(appVersion.replace(".", ""));
        // The thresholds are checked from highest to lowest, so 2.0 and above take the first
        // branch and the float-to-double comparison is exact for values like 2.0f and 1.5f.
        if (csVersion >= 2.0) {
            // Among the branched endpoints, only this set uses Encryption paths for login, SMS
            // send and check, register, password reset, phone binding and fetching user info.
            LOGIN_URL = loginBaseUrl + "/member/product/doLoginByPhoneEncryption";
            REGISTER_USERINFO_URL = loginBaseUrl + "/member/product/registerUserInfoSecurity";
            FORGET_PWD_URL = loginBaseUrl + "/member/product/forgetPasswordEncryption";
            BIND_PHONE_URL = loginBaseUrl + "/member/product/bindPhoneEncryption";
            UPDATE_USER_INFO_URL = loginBaseUrl + "/member/product/updateUserInfoSecurity";
            SEND_SMS_VERIFYCODE = loginBaseUrl + "/member/product/sendSmsVerifyCodeEncryption";
            CHECK_SMS_VERIFYCODE = loginBaseUrl + "/member/product/checkSmsVerifyCodeEncryption";
            REGISTER_URL = loginBaseUrl + "/member/product/doRegisterByPhoneEncryption";
            GET_USER_INFO_URL = loginBaseUrl + "/member/product/getUserInfoEncryption";
            THIRD_LOGIN_URL = loginBaseUrl + "/member/product/partnerDoLogin";
            UPLOAD_PIC_LIMIT_ONE = loginBaseUrl + "/member/file/uploadPicLimitOne";
            REFRESH_TOKEN_URL = loginBaseUrl + "/member/product/refreshToken";
            USER_LOGIN_ACTION = loginBaseUrl + "/member/product/userLoginAction";
            CHANGE_PASSWORD_URL = loginBaseUrl + "/member/product/changePassword";
            SEND_SMS_VERIFYCODE_FOR_BIND_PHONE = loginBaseUrl + "/member/product/sendSmsVerifyCodeForBindPhone";
            WEIXIN_TOKEN_BY_CODE = loginBaseUrl + "/member/product/weixinGetAccessTokenByCode";
        } else if (csVersion >= 1.5) {
            // Taken for 1.5 up to but not including 2.0, for example csVersion 1.8: login,
            // password reset, phone binding and the two user-info updates use Security paths,
            // while SMS, register and get-user-info use the plain paths.
            LOGIN_URL = loginBaseUrl + "/member/product/doLoginByPhoneSecurity";
            REGISTER_USERINFO_URL = loginBaseUrl + "/member/product/registerUserInfoSecurity";
            FORGET_PWD_URL = loginBaseUrl + "/member/product/forgetPasswordSecurity";
            BIND_PHONE_URL = loginBaseUrl + "/member/product/bindPhoneSecurity";
            UPDATE_USER_INFO_URL = loginBaseUrl + "/member/product/updateUserInfoSecurity";
            SEND_SMS_VERIFYCODE = loginBaseUrl + "/member/product/sendSmsVerifyCode";
            CHECK_SMS_VERIFYCODE = loginBaseUrl + "/member/product/checkSmsVerifyCode";
            REGISTER_URL = loginBaseUrl + "/member/product/doRegisterByPhone";
            GET_USER_INFO_URL = loginBaseUrl + "/member/product/getUserInfo";
            THIRD_LOGIN_URL = loginBaseUrl + "/member/product/partnerDoLogin";
            UPLOAD_PIC_LIMIT_ONE = loginBaseUrl + "/member/file/uploadPicLimitOne";
            REFRESH_TOKEN_URL = loginBaseUrl + "/member/product/refreshToken";
            USER_LOGIN_ACTION = loginBaseUrl + "/member/product/userLoginAction";
            CHANGE_PASSWORD_URL = loginBaseUrl + "/member/product/changePassword";
            SEND_SMS_VERIFYCODE_FOR_BIND_PHONE = loginBaseUrl + "/member/product/sendSmsVerifyCodeForBindPhone";
            WEIXIN_TOKEN_BY_CODE = loginBaseUrl + "/member/product/weixinGetAccessTokenByCode";
        } else {
            // Below 1.5 every branched endpoint uses its plain path; the last seven assignments in
            // each branch are the same in all three.
            LOGIN_URL = loginBaseUrl + "/member/product/doLoginByPhone";
            REGISTER_USERINFO_URL = loginBaseUrl + "/member/product/registerUserInfo";
            FORGET_PWD_URL = loginBaseUrl + "/member/product/forgetPassword";
            BIND_PHONE_URL = loginBaseUrl + "/member/product/bindPhone";
            UPDATE_USER_INFO_URL = loginBaseUrl + "/member/product/updateUserInfo";
            SEND_SMS_VERIFYCODE = loginBaseUrl + "/member/product/sendSmsVerifyCode";
            CHECK_SMS_VERIFYCODE = loginBaseUrl + "/member/product/checkSmsVerifyCode";
            REGISTER_URL = loginBaseUrl + "/member/product/doRegisterByPhone";
            GET_USER_INFO_URL = loginBaseUrl + "/member/product/getUserInfo";
            THIRD_LOGIN_URL = loginBaseUrl + "/member/product/partnerDoLogin";
            UPLOAD_PIC_LIMIT_ONE = loginBaseUrl + "/member/file/uploadPicLimitOne";
            REFRESH_TOKEN_URL = loginBaseUrl + "/member/product/refreshToken";
            USER_LOGIN_ACTION = loginBaseUrl + "/member/product/userLoginAction";
            CHANGE_PASSWORD_URL = loginBaseUrl + "/member/product/changePassword";
            SEND_SMS_VERIFYCODE_FOR_BIND_PHONE = loginBaseUrl + "/member/product/sendSmsVerifyCodeForBindPhone";
            WEIXIN_TOKEN_BY_CODE = loginBaseUrl + "/member/product/weixinGetAccessTokenByCode";
        }
        // These endpoints have one path for every csVersion, so they are reassigned after the
        // branches only to pick up the new base.
        GET_USERINFO_BY_PHONE_URL = loginBaseUrl + "/member/product/getUserInfoByPhoneEncryption";
        CHECK_MOBILE_IS_EXISTS = loginBaseUrl + "/member/product/checkMobileExists";
        VERIFY_PASSWORD = loginBaseUrl + "/member/product/verifyPassword";
        CHANGE_BIND_PHONE = loginBaseUrl + "/member/product/modifyBindPhoneEncryption";
        CHECK_DEFAULT_USER = loginBaseUrl + "/member/product/checkDefaultUser";
        DO_POCO_LOGIN = loginBaseUrl + "/member/product/doPocoLogin";
        THIRD_LOGIN_CHINAMOBILE_GET_PHONE = loginBaseUrl + "/member/product/oneKeyLoginGetPhoneNumber";//获取一键登录手机号
        THIRD_LOGIN_CHINAMOBILE = loginBaseUrl + "/member/product/oneKeyLoginByPhone";//中国移动一键登录
        VALNOTO_LOGIN = loginBaseUrl + "/member/product/oneKeyLogin";//中移、电信、联通一键登录
        VALNOTO_GET_PHONE = loginBaseUrl + "/member/product/oneKeyLoginGetPhone";//中移、电信、联通一键登录获取手机号
        COLLECT_PHONE_NUMBER = loginBaseUrl + "/member/collect/xfPhone";//将用户手机号采集到服务器
        DEL_ACCOUNT = loginBaseUrl + "/member/delAccountApplication";//注销账号（提交注销申请）
        DEL_ACCOUNT_STATUS = loginBaseUrl + "/member/accountApplicationStatus";//注销账号（状态查询）

    }

    /**
     * @param LOGIN_URL 登录接口
     */

    public static String LOGIN_URL = loginBaseUrl + "/member/product/doLoginByPhoneEncryption";

    /**
     * @param SEND_SMS_VERIFYCODE 发送验证码接口
     */

    public static String SEND_SMS_VERIFYCODE = loginBaseUrl + "/member/product/sendSmsVerifyCodeEncryption";

    /**
     * @param CHECK_SMS_VERIFYCODE 校验验证码接口
     */

    public static String CHECK_SMS_VERIFYCODE = loginBaseUrl + "/member/product/checkSmsVerifyCodeEncryption";

    /**
     * @param REGISTER_URL 注册接口
     */

    public static String REGISTER_URL = loginBaseUrl + "/member/product/doRegisterByPhoneEncryption";

    /**
     * @param FORGET_PWD_URL 重置密码接口
     */

    public static String FORGET_PWD_URL = loginBaseUrl + "/member/product/forgetPasswordEncryption";

    /**
     * @param REGISTER_USERINFO_URL 更新用户信息接口
     */

    public static String REGISTER_USERINFO_URL = loginBaseUrl + "/member/product/registerUserInfoSecurity";

    /**
     * @param BIND_PHONE_URL 绑定手机号接口
     */

    public static String BIND_PHONE_URL = loginBaseUrl + "/member/product/bindPhoneEncryption";

    /**
     * @param THIRD_LOGIN_URL 第三方登录接口，微信，QQ
     */

    public static String THIRD_LOGIN_URL = loginBaseUrl + "/member/product/partnerDoLoginEncryption";

    /**
     * @param UPLOAD_PIC_LIMIT_ONE 上传图片接口
     */

    public static String UPLOAD_PIC_LIMIT_ONE = loginBaseUrl + "/member/file/uploadPicLimitOne";

    /**
     * @param UPDATE_USER_INFO_URL 更新用户信息接口
     */

    public static String UPDATE_USER_INFO_URL = loginBaseUrl + "/member/product/updateUserInfoSecurity";

    /**
     * @param GET_USER_INFO_URL 获取用户信息接口
     */

    public static String GET_USER_INFO_URL = loginBaseUrl + "/member/product/getUserInfoEncryption";

    /**
     * @param GET_USERINFO_BY_PHONE_URL 根据手机号获取用户信息
     */

    public static String GET_USERINFO_BY_PHONE_URL = loginBaseUrl + "/member/product/getUserInfoByPhoneEncryption";

    /**
     * @param REFRESH_TOKEN_URL 刷新token
     */
    public static String REFRESH_TOKEN_URL = loginBaseUrl + "/member/product/refreshToken";

    /**
     * @param USER_LOGIN_ACTION 上报登录活动日志
     */
    public static String USER_LOGIN_ACTION = loginBaseUrl + "/member/product/userLoginAction";

    /**
     * @param CHANGE_PASSWORD_URL 修改密码
     */
    public static String CHANGE_PASSWORD_URL = loginBaseUrl + "/member/product/changePassword";

    /**
     * @param SEND_SMS_VERIFYCODE_FOR_BIND_PHONE 发送短信验证码接口-用于绑定/更换手机号
     */
    public static String SEND_SMS_VERIFYCODE_FOR_BIND_PHONE = loginBaseUrl + "/member/product/sendSmsVerifyCodeForBindPhone";

    /**
     * 检查手机号是否存在
     */
    public static String CHECK_MOBILE_IS_EXISTS = loginBaseUrl + "/member/product/checkMobileExists";

    /**
     * 验证会员密码是否正确
     */
    public static String VERIFY_PASSWORD = loginBaseUrl + "/member/product/verifyPassword";

    /**
     * 更换绑定手机号码
     */
    public static String CHANGE_BIND_PHONE = loginBaseUrl + "/member/product/modifyBindPhoneEncryption";

    /**
     * 检查默认用户
     */
    public static String CHECK_DEFAULT_USER = loginBaseUrl + "/member/product/checkDefaultUser";
    /**
     * 检测账户是否已经注册，如果未注册进行自动注册流程，并登陆账户
     */
    public static String DO_POCO_LOGIN = loginBaseUrl + "/member/product/doPocoLogin";

    //获取一键登录手机号
    public static String THIRD_LOGIN_CHINAMOBILE_GET_PHONE = loginBaseUrl + "/member/product/oneKeyLoginGetPhoneNumber";
    //中国移动一键登录
    public static String THIRD_LOGIN_CHINAMOBILE = loginBaseUrl + "/member/product/oneKeyLoginByPhone";

    //中移、电信、联通一键登录
    public static String VALNOTO_LOGIN = loginBaseUrl + "/member/product/oneKeyLogin";

    //中移、电信、联通获取一键登录手机号
    public static String VALNOTO_GET_PHONE = loginBaseUrl + "/member/product/oneKeyLoginGetPhone";

    //将用户手机号采集到服务器
    public static String COLLECT_PHONE_NUMBER = loginBaseUrl + "/member/collect/xfPhone";

    //注销账号（提交注销申请）
    public static String DEL_ACCOUNT = loginBaseUrl + "/member/delAccountApplication";

    //注销账号（状态查询）
    public static String DEL_ACCOUNT_STATUS = loginBaseUrl + "/member/accountApplicationStatus";

    //微信code得到accessToken
    public static String WEIXIN_TOKEN_BY_CODE = loginBaseUrl + "/member/product/weixinGetAccessTokenByCode";

    /**
     * Fixed string values that setFullUrl does not touch and nothing in this class reads.
     */
    public static final String FLAG_REGISTER = "register";
    public static final String FLAG_BIND = "bind_mobile";
    public static final String FLAG_FIND = "find";
    //设备Id
    public static String deviceId;

    /**
     * Fixed codes, kept apart from INT_VERSION and csVersion; no method here changes them.
     */
    public static final int PASSWORD_ENCRYPTION_VERSION = 102;
    public static final int PHONE_ENCRYPTION_VERSION = 103;

    /**
     * Never assigned in this class, so it stays null unless set by a caller.
     */
    public static String version;
    public static String appName;
    /**
     * Stays 0 until setFullUrl parses the app version into it.
     */
    public static int INT_VERSION;

    /**
     * Null until assigned; no method in this class sets it.
     */
    public static Context context;
    /**
     * setFullUrl takes its own isDebug argument and does not write this field, so the two can
     * differ.
     */
    public static boolean isDebug = false;
    /**
     * Defaults to false and nothing in this class changes it.
     */
    public static boolean isLogEnabled = false;

    /**
     * Defaults to 0, which equals LanguageMode.CN.
     */
    public static int language = 0;

    /**
     * Constants declared in an annotation type are implicitly public static final, so
     * LanguageMode.EN can be used as a plain int; SOURCE retention keeps uses of the annotation
     * out of class files.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Keep
    public @interface LanguageMode {
        /**
         * The three values are consecutive ints starting at 0, matching the default of language.
         */
        int CN = 0;
        int EN = 1;
        int ZH_TW = 2;
    }
}
