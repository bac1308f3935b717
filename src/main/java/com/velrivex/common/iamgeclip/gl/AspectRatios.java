/*
 * Maps preset codes 1–6 to fixed aspect ratios; any other code gives 0.
 */
package com.velrivex.common.iamgeclip.gl;

public class AspectRatios {
	public static float getAspectRatio(int value) {
		return value == 1 ? 1.0f : value == 2 ? 3.0f / 4.0f : value == 3 ? 4.0f / 3.0f : value == 4 ? 2.35f
				: value == 5 ? 16.0f / 9.0f : value == 6 ? 9.0f / 16.0f : 0.0f;
	}
}
