/*
 * Sets an Activity's status bar color.
 */
package com.velrivex.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 社区页面的状态栏颜色
 */
public class StatusBarUtil {

	/** 颜色为0时（未设置主题色）不改 */
	public static void setStatusBarColor(Activity activity, int color) {
		if (activity == null || color == 0) {
			return;
		}
		Window window = activity.getWindow();
		// The translucent flag must be cleared and system-bar background drawing enabled,
		// otherwise setStatusBarColor has no visible effect.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(color);
	}
}
