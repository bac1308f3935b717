/*
 * Hands a URL to another installed app chosen by the URL's prefix, or to that app's market page
 * when it is missing. tryOpenInstalledApp maps the prefix to a numeric target unless
 * CircleSdk.environment shows the code already runs as that target. launchAppByPackage turns the
 * target into a package name and a launch intent that carries the URL, and openMarketPage is the
 * fallback.
 */
package com.velrivex.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.res2.StringRes2;
import com.garnefen.circle.CircleSdk;

public class AppLauncher {
	
	/**
	 * 根据链接前缀打开对应的APP，当前运行环境即为该APP时不处理
	 * 
	 * @return 是否已交给其他APP处理
	 */
	public static boolean tryOpenInstalledApp(Context context, String url) {
		// flag is never changed, so each matched branch returns true and every unmatched URL
		// returns false.
		boolean flag = true;
		
		if ((url.startsWith("jane"))
				&& CircleSdk.environment != 2) {
			launchAppByPackage(context, url, 2);
			return flag;
		} else if ((url.startsWith("beautyCamera"))
				&& CircleSdk.environment != 3) {

			launchAppByPackage(context, url, 3);
			return flag;
		} else if ((url.startsWith("interphoto"))
				&& CircleSdk.environment != 4) {

			launchAppByPackage(context, url, 4);
			return flag;
		} else if ((url.startsWith("pococamera")) &&  CircleSdk.environment != 8) {
			launchAppByPackage(context, url, 6);
			return flag;
		} else
			return false;
	}

	private static void launchAppByPackage(Context context, String url,
			int target) {
		String pkgName = "";
		switch (target) {
		case 1:
			pkgName = "com.garnefen.circle";
			break;
		case 2:
			pkgName = "cn.garmevio.jane";
			break;
		case 3:
			pkgName = "my.beautyCamera";
			break;
		case 4:
			pkgName = "cn.garmevio.interphoto2";
			break;
		case 5:
			pkgName = "cn.garmevio.pMix";
			break;
        case 6:
			pkgName = "my.PCamera";
			break;
		}

		// A null launch intent means the package is not installed or has no launcher entry, so the
		// market page is opened instead.
		Intent intent = context.getPackageManager()
				.getLaunchIntentForPackage(pkgName);
		// 启动app成功，则启动指定页面。
		if (intent != null) {
			try {
				intent.setData(Uri.parse(url));
			} catch (Exception e) {
			}
			context.startActivity(intent);
		} else {
			openMarketPage(context, pkgName);
		}
	}

	/**
	 * 打开指定应用的市场页面，没有应用市场时给出提示
	 */
	private static void openMarketPage(Context context, String packageName) {
		try {
			// When nothing handles the market scheme, startActivity throws
			// ActivityNotFoundException and only a toast is shown.
			Uri uri = Uri.parse("market://details?id=" + packageName);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			String str = context.getString(StringRes2.have_not_installed_app_market);
			Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

}
