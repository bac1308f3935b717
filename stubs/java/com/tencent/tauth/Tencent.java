// Stand-in for the Tencent QQ open SDK (com.tencent.tauth): only what the app calls; no QQ client is here, so sign-ins and shares end in onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Keeps the app id and the session (token, open id, expiry) it is given; sign-ins and shares need
 * the QQ client, which is not installed, so they report onError.
 */
public class Tencent
{
	private final String appId;
	private String accessToken;
	private String openId;
	private long expiresAt;

	private Tencent(String appId)
	{
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context, String authorities)
	{
		return new Tencent(appId);
	}

	/** no request of the QQ client is pending: nothing is handled */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener)
	{
		return false;
	}

	public String getAppId()
	{
		return appId;
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public String getOpenId()
	{
		return openId;
	}

	/** seconds left of the session */
	public long getExpiresIn()
	{
		return Math.max(0, (expiresAt - System.currentTimeMillis()) / 1000);
	}

	public void setOpenId(String openId)
	{
		this.openId = openId;
	}

	public void setAccessToken(String accessToken, String expiresInSeconds)
	{
		this.accessToken = accessToken;
		long seconds = 0;
		try
		{
			seconds = Long.parseLong(expiresInSeconds);
		}
		catch(NumberFormatException e)
		{
		}
		expiresAt = System.currentTimeMillis() + seconds * 1000;
	}

	public int login(Activity activity, String scope, IUiListener listener)
	{
		noClient(listener);
		return -1;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener)
	{
		noClient(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener)
	{
		noClient(listener);
	}

	public void publishToQzone(Activity activity, Bundle params, IUiListener listener)
	{
		noClient(listener);
	}

	private static void noClient(IUiListener listener)
	{
		if(listener != null)
		{
			listener.onError(new UiError(-1, "QQ is not installed", null));
		}
	}
}
