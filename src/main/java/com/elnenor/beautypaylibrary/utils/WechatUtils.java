package com.elnenor.beautypaylibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * WeChat checks the pay library needs before a WeChat payment.
 */
public class WechatUtils
{
	/** The WeChat app's package. */
	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	private WechatUtils()
	{
	}

	/**
	 * Whether the WeChat app is installed on this device.
	 */
	public static boolean isWechatInstalled(Context context)
	{
		if(context == null)
		{
			return false;
		}
		try
		{
			context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
			return true;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}
}
