/*
 * Reads channel settings from the app's manifest meta-data into static fields that default to an
 * empty channel and no logo. VersionInfo reads miniVer from here.
 */
package com.garnefen.circle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 渠道打包信息：渠道号（如 "_r34"）与是否显示渠道logo，取自应用的 meta-data
 */
public class ConfigIni {
	public static String miniVer = "";
	public static boolean showChannelLogo = false;

	public static String getMiniVer() {
		return miniVer;
	}

	/** 没有 meta-data 时保持默认（空渠道号、不显示渠道logo） */
	public static void readConfig(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;
			if (bundle != null) {
				// Each key falls back to the same default when absent. Until readConfig runs,
				// getMiniVer returns the empty default.
				miniVer = bundle.getString("MY_CHANNEL_VALUE", "");
				showChannelLogo = bundle.getBoolean("MY_SHOW_CHANNEL_LOGO", false);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
