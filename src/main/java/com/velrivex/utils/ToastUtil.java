/*
 * Forwards to ToastUtils.showToast, which shows a short centered toast.
 */
package com.velrivex.utils;

import android.content.Context;

/**
 * 简单提示
 */
public class ToastUtil {

	public static void showToast(Context context, String text) {
		ToastUtils.showToast(context, text);
	}
}
