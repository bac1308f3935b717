/*
 * Holds process-wide request settings in mutable static fields, with defaults that init overwrites
 * at startup; env and channel also name the directory that HttpCache reads and writes its cache
 * files in.
 */
package com.velrivex.common.network;

import android.text.TextUtils;

import com.tencent.qmethod.protection.monitor.DeviceInfoMonitor;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {

	public static String appName = "x_star_app_android";

	public static String appVersion = "1.7.0";

	/**
	 * Evaluated once, when the class is first loaded, not on each read.
	 */
	public static String deviceModel = DeviceInfoMonitor.getModel();

	public static String deviceId;

	public static JSONObject versionJson;

	public static String env = "beta";

	public static String channel = null;

	public static String secretKey = "abcd1234";

	public static void setAppName(String appName) {
		AppConfig.appName = appName;
	}

	/**
	 * Each call replaces the fields in turn; secretKey keeps its current value when the argument
	 * is null or empty.
	 */
	public static void init(String appName, String version, String env, String versionJsonStr, String secretKey) {
		AppConfig.setAppName(appName);
		AppConfig.setAppVersion(version);
		AppConfig.setEnv(env);
		AppConfig.setVersion(versionJsonStr);
		if (!TextUtils.isEmpty(secretKey)) AppConfig.setSecretKey(secretKey);
	}

	public static void setVersion(String versionStr) {
		AppConfig.setDeviceId(versionStr);

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("version", versionStr);
			// Assigned only after put succeeds, so on a JSONException the previous versionJson
			// stays in place.
			AppConfig.versionJson = jsonObject;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void setEnv(String env) {
		AppConfig.env = env;
	}

	public static void setSecretKey(String secretKey) {
		AppConfig.secretKey = secretKey;
	}

	public static void setDeviceId(String deviceId) {
		AppConfig.deviceId = deviceId;
	}

	public static void setChannel(String channel) {
		AppConfig.channel = channel;
	}

	public static void setAppVersion(String appVersion) {
		AppConfig.appVersion = appVersion;
	}
}
