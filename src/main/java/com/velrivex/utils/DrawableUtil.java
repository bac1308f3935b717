/*
 * Builds a new GradientDrawable on each call: a rectangle filled with one color, with the corner
 * radius given in pixels.
 */
package com.velrivex.utils;

import android.graphics.drawable.GradientDrawable;

/**
 * 代码里画的纯色背景
 */
public class DrawableUtil {

	/** 纯色圆角矩形 */
	public static GradientDrawable getRectangleSolidDrawable(int color, float radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setColor(color);
		drawable.setCornerRadius(radius);
		return drawable;
	}
}
