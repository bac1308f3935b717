package com.velrivex.common.serverapi;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The identity the community sends with its requests: app name, community version, environment,
 * the main app's version and the device id. init fills them when the community starts or is
 * restored.
 */
public class ProtocolParams {
    public static String sApp_name;
    public static String sVersion = "1.0.0";
    public static String sDevice = android.os.Build.MODEL;
    public static String sEnvironment = "beta";
    public static String sIMei = "abcd1234";
    public static String sMainAppVersion;
    public static JSONObject sComeFrom;

    public static void init(String appName, String version, String env, String mainAppVersion, String imei) {
        sApp_name = appName;
        sVersion = version;
        sEnvironment = env;
        sMainAppVersion = mainAppVersion;
        // An empty id keeps the current one.
        if (!TextUtils.isEmpty(imei)) {
            sIMei = imei;
        }
    }
}
