// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): only what the app calls; no Weibo client is here, so shares and sign-ins do not go through.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/** shares through the Weibo client: there is none, so a share never starts and its result is a failure */
public class WbShareHandler
{
	private final Activity activity;
	private boolean registered;

	public WbShareHandler(Activity activity)
	{
		this.activity = activity;
	}

	public boolean registerApp()
	{
		registered = true;
		return registered;
	}

	public void shareMessage(WeiboMultiMessage message, boolean clientOnly)
	{
	}

	public void doResultIntent(Intent intent, WbShareCallback callback)
	{
		if(callback != null)
		{
			callback.onWbShareFail();
		}
	}
}
