package com.elnenor.beautypaylibrary.utils;

import android.content.Context;

import cn.garmevio.blogcore.ShareUtils;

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
		return ShareUtils.isPackageInstalled(context, WECHAT_PACKAGE);
	}
}
