// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): only what the app calls; no Weibo client is here, so shares and sign-ins do not go through.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;

public class WBAPIFactory
{
	/** an api whose shares go nowhere: the Weibo client is not installed */
	public static IWBAPI createWBAPI(Context context)
	{
		return new IWBAPI()
		{
			private AuthInfo info;

			@Override
			public void registerApp(Context context, AuthInfo info)
			{
				this.info = info;
			}

			@Override
			public void shareMessage(WeiboMultiMessage message, boolean clientOnly)
			{
			}

			@Override
			public void authorizeCallback(int requestCode, int resultCode, Intent data)
			{
			}
		};
	}
}
