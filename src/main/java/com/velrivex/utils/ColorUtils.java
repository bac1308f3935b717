/*
 * Single pass-through to Utils.getColorWithAlpha.
 */
package com.velrivex.utils;

/**
 * 颜色小工具
 */
public class ColorUtils {

	/** 换掉颜色的透明度，alpha 为 0..1 */
	public static int withAlpha(int color, float alpha) {
		return Utils.getColorWithAlpha(color, alpha);
	}
}
