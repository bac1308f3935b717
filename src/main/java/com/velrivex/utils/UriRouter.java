/*
 * Lazily created singleton whose open forwards to RouterManager.open, with the same false result
 * for an unhandled or empty link.
 */
package com.velrivex.utils;

import android.content.Context;

/**
 * 打开运营位等配置的链接（同 RouterManager）
 */
public class UriRouter {

	private static UriRouter sInstance;

	public static synchronized UriRouter getInstance() {
		if (sInstance == null) {
			sInstance = new UriRouter();
		}
		return sInstance;
	}

	public boolean open(Context context, String uri) {
		return RouterManager.getInstance().open(context, uri);
	}
}
