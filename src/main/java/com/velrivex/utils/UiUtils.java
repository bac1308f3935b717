/*
 * Wraps Utils: the screen width, and two identical scalers from the 720-wide design to the current
 * screen.
 */
package com.velrivex.utils;

/**
 * 按720宽设计稿换算的尺寸
 */
public class UiUtils {

	public static int getScreenWidth() {
		return Utils.getScreenW();
	}

	public static int getScaledWidth(int px) {
		return Utils.getRealPixel2(px);
	}

	public static int getScaledSize(int px) {
		return Utils.getRealPixel2(px);
	}
}
