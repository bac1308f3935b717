/*
 * Opens a URI by firing a VIEW intent limited to this app's own package, and returns false when
 * nothing there handles it; the three other open methods are aliases.
 */
package com.velrivex.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 打开主应用的协议链接（如 "interphoto://open=memberpay"）：交给本应用里能处理它的页面
 */
public class RouterManager {

	private static RouterManager sInstance;

	public static synchronized RouterManager getInstance() {
		if (sInstance == null) {
			sInstance = new RouterManager();
		}
		return sInstance;
	}

	/** @return 有页面处理这个链接时为 true */
	public boolean open(Context context, String uri) {
		if (context == null || TextUtils.isEmpty(uri)) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		intent.setPackage(context.getPackageName());
		if (!(context instanceof android.app.Activity)) {
			// Starting an activity from a non-Activity context needs a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// Checked before starting, so an unhandled link returns false instead of throwing.
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			return false;
		}
		context.startActivity(intent);
		return true;
	}

	public boolean openUri(Context context, String uri) {
		return open(context, uri);
	}

	public boolean openRoute(Context context, String uri) {
		return open(context, uri);
	}

	public boolean openProtocol(Context context, String uri) {
		return open(context, uri);
	}
}
