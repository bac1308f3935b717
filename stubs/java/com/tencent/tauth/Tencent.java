// Stand-in for the Tencent QQ open SDK (com.tencent.tauth): only what the app calls; sign-ins end in onError; a share is handed to the QQ app when it is installed (else onError), and the QQ app's answer comes back through onActivityResultData.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Keeps the app id and the session (token, open id, expiry) it is given; sign-ins need the QQ
 * client's own sign-in, which is not here, so they report onError. A share to QQ or Qzone starts
 * the QQ app with the share's fields; its answer is handed to the listener of the request.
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

	public static final String QQ_PACKAGE = "com.tencent.mobileqq";
	public static final int REQUEST_QQ_SHARE = 10103;
	public static final int REQUEST_QZONE_SHARE = 10104;

	/** The QQ app's answer to a share: RESULT_OK completes with its "key_response" JSON (ret 0 if none), else cancelled. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener)
	{
		if(requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE)
		{
			return false;
		}
		if(listener != null)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				try
				{
					String answer = data == null ? null : data.getStringExtra("key_response");
					listener.onComplete(new org.json.JSONObject(answer != null ? answer : "{\"ret\":0}"));
				}
				catch(org.json.JSONException e)
				{
					listener.onError(new UiError(-4, "bad answer", e.getMessage()));
				}
			}
			else
			{
				listener.onCancel();
			}
		}
		return true;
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
		handToQq(activity, params, REQUEST_QQ_SHARE, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener)
	{
		handToQq(activity, params, REQUEST_QZONE_SHARE, listener);
	}

	private static void handToQq(Activity activity, Bundle params, int request, IUiListener listener)
	{
		try
		{
			activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
			activity.startActivityForResult(new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE).putExtras(params), request);
		}
		catch(android.content.pm.PackageManager.NameNotFoundException | android.content.ActivityNotFoundException e)
		{
			noClient(listener);
		}
	}

	public void publishToQzone(Activity activity, Bundle params, IUiListener listener)
	{
		handToQq(activity, params, REQUEST_QZONE_SHARE, listener);
	}

	private static void noClient(IUiListener listener)
	{
		if(listener != null)
		{
			listener.onError(new UiError(-1, "QQ is not installed", null));
		}
	}
}
