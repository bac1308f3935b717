/*
 * Returns the channel suffix that ConfigIni.readConfig sets. The value is null while that suffix
 * is empty, including before readConfig has run.
 */
package com.garnefen.circle;

import android.text.TextUtils;

/**
 * 版本名的后缀：渠道号（ConfigIni.miniVer），如 "3.2.1" + "_r34"；没有渠道号时为null
 */
public class VersionInfo {

	public static String getSubVersion() {
		return TextUtils.isEmpty(ConfigIni.miniVer) ? null : ConfigIni.miniVer;
	}
}
