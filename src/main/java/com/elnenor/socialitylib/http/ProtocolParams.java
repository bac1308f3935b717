/*
 * Holds process-wide request settings as static fields: app name, request version, device model,
 * environment suffix, device identifier, host app version and origin data. init overwrites them
 * all at once, except that the identifier keeps its current value when the one passed is empty.
 */
package com.elnenor.socialitylib.http;

import android.os.Build;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Des:参数注册类
 */

public class ProtocolParams {
    public static final String BETA_ENVIROMENT = "-beta";
    public static final String RELEASE_ENVIROMENT = "";

    public static final String INTERPHOTO = "interphoto_android";
    public static final String BEAUTYCAMERA = "beauty_camera_android";
    public static final String CAMHOMME = "camhomme_android";
    public static final String JANE = "jianpin_app_android";
    public static final String TWENTY_ONE = "twenty_one_android";
    public static String sApp_name = CAMHOMME;// 当前APP名
    public static final String sUrlVersion = "1.0.0";// URL版本号
    public static String sVersion = "1.0.0";   // 当前请求版本号
    public static String sDevice = android.os.Build.MODEL;// 设备型号
    /**
     * BETA_ENVIROMENT is the suffix "-beta", and RELEASE_ENVIROMENT is an empty suffix.
     */
    public static String sEnvironment = BETA_ENVIROMENT;  // 环境（开发为BETA_ENVIROMENT，稳定为""）
    public static String sIMei = "abcd1234";// GUID
    public static String sMainAppVersion;//主app版本
    public static JSONObject sComeFrom;

    public static void init(String appname, String version, String env, String imei) {
        setApp_name(appname);
        setVersion(version);
        setEnvironment(env);
        // A null or empty value leaves sIMei at its current value; the three-argument init always
        // takes this path.
        if (!TextUtils.isEmpty(imei)) {
            setIMei(imei);
        }
    }

    public static void init(String appname, String version, String env) {
        init(appname, version, env, null);
    }

    public static void setApp_name(String s) {
        sApp_name = s;
    }

    public static void setVersion(String s) {
        sVersion = s;
    }

    public static void setEnvironment(String s) {
        sEnvironment = s;
    }

    public static void setIMei(String s) {
        sIMei = s;
    }
}
