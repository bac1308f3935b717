// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): only what the app calls; no Weibo client is here, so shares and sign-ins do not go through.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk
{
	private static AuthInfo authInfo;

	public static void install(Context context, AuthInfo info)
	{
		authInfo = info;
	}
}
